/*
 * Returns the product of its last two arguments, f and x; a, b and c are ignored.
 */
package app.math;

public class DoubleMath {
	public static double multiply(double a, double b, double c, double f, double x) {
		return f * x;
	}
}
