package ZenreBex.structures;

import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Набор процедур для работы с массивами и векторами. 
 */
public class ArraysToolkit
//=======================================
{ 
	/**
	 * Массив с исключенным элементом. 
	 * @param pSource массив,
	 * @param pAround массив-получатель,
	 * @param pIndexItem индекс элемента.
	 */
	public static void deleteElement(Object pSource[],Object pAround[],int pIndexItem)
	// -----------------------------------------------------------------------------
	{	if (pAround!=null && pSource!=null && pSource.length!=0 && pAround.length!=0 && pIndexItem>=0 && pIndexItem<pSource.length)
		{
			// Expects pAround to be exactly one element shorter than pSource. A longer receiver
			// makes System.arraycopy throw IndexOutOfBoundsException. If any check above fails,
			// pAround is left untouched.
			if			(pIndexItem==0) 
			{	System.arraycopy(pSource,1,            pAround,0,              pAround.length);

			}
			else
			if			(pIndexItem==pSource.length-1) 
			{	System.arraycopy(pSource,0,            pAround,0,              pAround.length);
			}
			else
			{	System.arraycopy(pSource,0,            pAround,0,             pIndexItem);
				// Elements after the removed index shift left by one. For example, removing index
				// 2 of five items copies source 3..4 into receiver 2..3.
				System.arraycopy(pSource,pIndexItem+1, pAround,pIndexItem,  pAround.length-pIndexItem);
			}
		}
		
	}
	/**
	 * Массив с включенным элементом. 
	 * @param pSource массив,
	 * @param pAround массив-получатель.
	 */
	public static void appendElement(Object pSource[],Object pAround[])
	// -----------------------------------------------------------------------------
	{	if (pAround!=null && pSource!=null && pSource.length!=0 && pAround.length!=0)
		{	System.arraycopy(pSource,0,pAround,0,pSource.length);
		}
		
	}


	
	/**
	 * Вектор с включенным в него новым элементом (сортированым по алфавиту).
	 * @param pVector вектор
	 * @param pItem новый элемент. 
	 * @return Преобразованный вектор. 
	 */
	public static Vector addSorted(Vector pVector,Object pItem)
	// -----------------------------------------------------------------------------
	{	if (pVector==null) {	pVector=new Vector();	pVector.addElement(pItem);	return pVector;	}
		// A null item is kept only in a newly created vector above. An existing vector ignores it,
		// since Arrays.sort would throw on a null element.
		if (pItem==null) return pVector;
		
		// The vector is changed in place and also returned. All elements must be mutually
		// Comparable, or Arrays.sort throws ClassCastException.
		pVector.addElement(pItem);
		Object[] obj=pVector.toArray();
		Arrays.sort(obj);
		pVector.clear();

		for(int it=0;it<obj.length;it++)
			pVector.addElement(obj[it]);

		return pVector;
	}
	/**
	 * Вектор с включенным в него новым элементом (сортированым по алфавиту).	<br>В случае <b>pUniqual = true</b> доступен учет повторяющихся элементов.
	 * @param pVector вектор
	 * @param pItem новый элемент. 
	 * @param pUniqual <b>true</b> - без повторов ключа, <b>false</b> - возможны повторы ключа.
	 * @return Преобразованный вектор. 
	 */
	public static Vector addSorted(Vector pVector,Object pItem,boolean pUniqual)
	// -----------------------------------------------------------------------------
	{	if (pVector==null)  	pVector=new Vector();
		// Duplicates are found with equals(), before the item is added.
		if (pUniqual)  
			if (pVector.contains(pItem))	return pVector;
		
		return addSorted(pVector,pItem);
	}
	/**
     * Вектор с включенными в него новыми элементами (сортированый по алфавиту).
	 * @param pVector вектор 1
	 * @param pVector1 вектор 2
	 * @return Преобразованный вектор. 
	 */
	public static Vector addSorted(Vector pVector,Vector pVector1)
	// -----------------------------------------------------------------------------
	{	if (pVector==null)  pVector=new Vector();
		if (pVector1==null) return pVector;
		
		for(int it=0;it<pVector1.size();it++)	pVector.addElement(pVector1.get(it));
		Object[] obj=pVector.toArray();
		Arrays.sort(obj);
		pVector.clear();

		for(int it=0;it<obj.length;it++)			pVector.addElement(obj[it]);

		return pVector;
	}
	/**
     * Сортированный вектор с иключеными пустыми элементами(null).	
	 * @param pVector вектор 1
	 * @return Преобразованный вектор. 
	 */
	public static Vector sort(Vector pVector)
	// -----------------------------------------------------------------------------
	{	if (pVector==null) return null;
		
		// Nulls are removed first because Arrays.sort throws NullPointerException on them. This
		// also shrinks the caller's vector.
		pVector.removeAll(Collections.singleton(null));
		Object[] obj=pVector.toArray();
		if (obj==null || obj.length==0) return pVector;
		
		Arrays.sort(obj);
		pVector.clear();

		for(int it=0;it<obj.length;it++)
			pVector.addElement(obj[it]);

		return pVector;
	}

	/**
     * Заполнить выпадающее меню элементами из списка.
	 * @param pCombo выпадающее меню
	 * @param pData список элементов
	 */
	public static void fillComboBox(JComboBox pCombo,Vector pData)
	// -----------------------------------------------------------------------------
	{	pCombo.removeAllItems();
		// A null list leaves the combo empty rather than unchanged.
		if (pData==null) return;
		
		for(Enumeration elements = pData.elements();	elements.hasMoreElements();	)
			pCombo.addItem(elements.nextElement());
	}
	/**
     * Программно выбрать элемент выпадающего меню без оповещения прослушивателей.
	 * @param pCombo выпадающее меню
	 * @param pData выбираемый элемент
	 */
	public static void quietSelectComboBox(JComboBox pCombo,Object pData)
	// -----------------------------------------------------------------------------
	{
		// Снять прослушиватели на время выбора и вернуть их обратно.
		//
		ActionListener[] As=pCombo.getActionListeners();
		// Only ActionListeners are detached, so ItemListeners still see the change. They are
		// re-added in their original order.
		for(int it=0;it<As.length;it++)	pCombo.removeActionListener	(As[it]);
		pCombo.setSelectedItem(pData);
		for(int it=0;it<As.length;it++)	pCombo.addActionListener	(As[it]);
	}

	/**
	 * Разбивка строки на строки, о 2 конца.<br>
	 * Необходимо для корректной отрисовки ячеек с длинными надписями.
	 * @param pSource строка- исходник.
	 * @return разбитая на две строка, IN- html формате.
	 */
	public static String multylineString(String pSource)
	// -----------------------------------------------------------------------------
	{
		if (pSource==null)pSource="";
		// Example: for "alpha beta gamma" (length 16) size is 8. Token lengths sum to 5, then 9,
		// so the break goes before "beta". The result is "<html><center> alpha<br>beta gamma".
		int size=(pSource.length()/2); // строку длины 10 следует разбить на 2 части, с длиной примерно 5-6 символов.
		
		boolean sogl=false;		
		
		String outstring="<html><center>";
		
		StringTokenizer tokens=new StringTokenizer(pSource," ",false);
		int total=0;
		while( tokens.hasMoreTokens() )
		{

			String output=tokens.nextToken();
			total+=output.length();

			int dl=output.length();
			// Breaks only once. There is no break before the first token, and none for a single
			// word. total counts token characters only, without spaces.
			if ( total>=size && !sogl && total!=dl && total!=pSource.length() )
			{	outstring+="<br>";
				sogl=true;	
			} else outstring+=" ";
			outstring+=output;

		}		
		// Every result is also printed to standard output.
		System.out.println(outstring);
		return outstring;
	}
	/**
	 * Вывод нолей в пустую строку
	 */
	public static String getString(int pValue)
	{	if (pValue==0) return "";
		return ""+pValue;	
	}
	/**
	 * Вывод нолей в пустую строку. Сокращение разрядности.
	 */
	public static String getString(double pValue)
	{	if (pValue==0) return "";
		Double invalue=new Double (pValue);
		Double ten=new Double (10);
		// Rounds to one decimal: 2.96 gives 29.6, which rounds to 30 and yields "3.0". Only an
		// exact zero gives "", so 0.04 yields "0.0".
		Double more10=new Double(Math.round(invalue.doubleValue()*ten.doubleValue()));
		Double dozens=new Double(more10.doubleValue()/ten.doubleValue());
		
		return (dozens).toString();	
	}

}
