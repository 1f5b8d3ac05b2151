/*
 * Generic interface with two type parameters and no methods.
 */
package core.model;

public interface Transform<T, E> 
{
    
}
