package ZenreBex.structures;

/**
 * Структура данных, содержащая сведения о владельце. 
 */

public class Copyrights extends Tag
{	
	/**
	 * Names are in index order: LICENSE is 0 and SERIAL is 1.
	 */
	static final String[]  attrs ={ "license","serial" };  
	public String license =	"нелегальная копия"; 
	public final static int LICENSE = 0;
	public String serial =	"aTesting.03.00.03"; 
	public final static int SERIAL = 1;

	public Copyrights()
	{	super("Правообладатель",attrs,null);
	}
	/** Конструктор с параметрами.
	 */
	public Copyrights(boolean pDecode)
	{	super("Правообладатель",attrs,null);
		// The license is read from registry entry 1, and the serial from entry 0.
		license=RegystryTools.get(1);
		serial=RegystryTools.get(0);
	}

	/** 
	 * Установка связанной с тегом специальной структуры данных. Переопределенный.
	 */
	public Tag newTag(int pIndex)	{ return null; }
	/** 
	 * Установка значения аттрибута с номером <b>pIndex</b>.
	 * @param pIndex индекс аттрибута,
	 * @param pValue строковое значение.
	 */
	public boolean setTagAttr(int pIndex,String pValue)
	{  try
	   { switch(pIndex)
		 {
			case LICENSE:		license	=pValue; 		break;
			case SERIAL:		serial	=pValue;		break;
		 }  
	   } catch(Exception e)	{ System.out.println(e.getMessage());		 return false; }
	   // An unknown index changes nothing but still returns true.
	   return true;
	}

	/**
	 *  Получение значения атрибута по индексу. Переопределенный.
	 * @param pIndex индекс аттрибута,
	 */
	public String getAttribute(int pIndex)
	{  try
	   { switch(pIndex)
		 {
			case LICENSE:			return license;
			case SERIAL:			return serial;
		 } 
	   } catch(Exception e)	{ System.out.println(e.getMessage());		}
	  // Reached for any index other than LICENSE or SERIAL.
	  return null;
	}
	/** 
	 * @return Пустая строка.
	 */
	public String toString()
	{	return "";
	}
	
}
