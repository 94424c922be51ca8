/*
 * Hands out each integer from 0 to pCount-1 once, in random or ascending order, from one shared
 * pool. Both next methods return -1 once the pool is empty.
 */
package ZenreBex.structures;

import java.util.Random;
import java.util.Vector;

/**
 * Генератор случайного набора неповторяющихся значений в интервале [0, 1, ..., N-1].
 * <br>Когда значения исчерпаны, <b>next()</b> возвращает -1.
 */
public class Inexhaustible
// ^^^^^^^^^^^^^^^^^^^^^^^^^^
{	Vector vector=new Vector();
	Random ran=null;

	public Inexhaustible(int pCount)
	{	for(int it=0;it<pCount;it++)
			vector.add(new Integer(it));
		ran=new Random();
	}
	public int next()
	{	if (vector.size()==0) return -1;
		int random=ran.nextInt(vector.size()); // i=0..n-1
		Integer integer=(Integer)vector.get(random);
		// This calls remove(Object) rather than remove(int), so the drawn value itself is taken
		// out.
		vector.remove(integer);
		return integer;
	}
	public int next_in_order()
	{	if (vector.size()==0) return -1; 
		Integer integer=(Integer)vector.get(0);
		vector.remove(integer);
		return integer;
	}
	public int evaluable()	
	{	return vector.size();	}		
}
