package ZenreBex.structures;

import java.util.Vector;

public class Examen extends Tag
// ************************************************************************
{	public  static String extension="(экзамен)";
	public  String fio	=""; 
	public  String group=""; 
	static final String[]  attrs =  { 
		  						"Название",
								"Логотип",
								"Copyright",
								"Пароль_на_вход",
								"Максимальный_балл"
	}; 

	public final static int TITLE = 0;
			public String title; 
	public final static int LOGOTYPE = 1;
			public String logotype; 
    public final static int COPYRIGHT = 2;
			public String copyright; 
    public final static int PASSWORD = 3;
			public String password; 
    public final static int MAXIMUMBILL = 4;
			/**
			 * The score defaults to 5 until an attribute value is parsed.
			 */
			public int maximumbill=5; 

	static final Tag[] 		inside		= { new Test(), new Copyrights()  };		

	public final static int TEST = 0;
	public final static int COPYRIGHTS = 1;

	/**  
	 * Конструктор
	 */

	public Examen()
	{	super("Экзамен",attrs,inside);
	}

	/** 
	 * Замена (перегруженный).
	 * @param pTag Присоединяемый тэг.
	 */
	public Tag addTag(Tag pTag)
	{	
		if (pTag instanceof Copyrights )
		{	Copyrights copy=(Copyrights)getFirstTag(COPYRIGHTS);
			if (copy!=null)				forgetTag(copy);
		}
		super.addTag(pTag);
		
		return pTag;
	}


	/** 
	 * Установка связанной с тегом специальной структуры данных. Переопределенный.
	 */
	public Tag newTag(int pIndex)
	{  
		switch(pIndex)
		{ case TEST:		return new Test();
		  case COPYRIGHTS:	return new Copyrights();

		} return null;
	}

	/** 
	 * Установка значения аттрибута с номером <b>pIndex</b>.
	 * @param pIndex индекс аттрибута,
	 * @param pValue строковое значение.
	 */
	public boolean setTagAttr(int pIndex,String pValue)
	{  try
	   { switch(pIndex)
		 { case TITLE:			title 		=pValue; 		break;
		   case LOGOTYPE:		logotype	=pValue; 		break;
		   case COPYRIGHT:		copyright	=pValue; 		break;
		   case PASSWORD:		password	=pValue; 		break;
		   // A non-numeric value makes Integer.valueOf throw. The catch below then returns false
		   // and leaves maximumbill unchanged.
		   case MAXIMUMBILL:	maximumbill	=Integer.valueOf(pValue); break;
		 }  
	   } catch(Exception e)	{ System.out.println("Examen-"+e.getMessage());	 return false; }
	   return true;
	}

	/**
	 *  Получение значения атрибута по индексу. Переопределенный.
	 * @param pIndex индекс аттрибута,
	 */
	public String getAttribute(int pIndex)
	{  try
	   {  switch(pIndex)
		  { case TITLE:			return ((title  ==null)?"Неназванный тест": title  ); 
		    case LOGOTYPE:		return (logotype);
		    case COPYRIGHT:		return ((copyright==null)?"П.П.Петров (С) 2009":copyright);
		    case PASSWORD:		return password; 
			case MAXIMUMBILL:	return String.valueOf(maximumbill);
		  } 
	   } catch(Exception e)	{ System.out.println("Test-"+e.getMessage());	}
	  // Any index outside 0..4 reaches this line and yields null.
	  return null;
	}
  
	/**
	 * Название экзамена, либо имя тега, если название не задано.
	 */  
	public String toString()
	{	return ((title==null || title.equals(""))? name: title);
	}

	public Vector getAllPictures()
	{	Vector vector=ArraysToolkit.addSorted(new Vector(),getAttribute(LOGOTYPE),true);
		for(int it=0;it<content.size();it++)
		{	Object content=this.content.get(it);
			if (content instanceof Test)
			{	vector=((Test)content).getAllPictures(vector);
			}
		}
		
		return vector;
	}

	public void setCopyrights()	{	addTag(new Copyrights(true)); }
	
}
