/*
 * `Test.proceed` passes each question to `set`, then reads `isTrue` as its verdict.
 */
package ZenreBex.structures;

public interface TestInterface {
  
  public void set(Question induvidual) throws Exception;
  public boolean isTrue();
  
}
