/*
 * Holds a mean and a standard deviation with the derived variance, and offers a static entropy
 * calculation over a sample.
 */
package it.evbevel;

public class Kernel {
	
	protected double stdDeviation; //deviazione standard
	protected double variance; //varianza
	protected double mean; //media
	
	public Kernel(double mean, double stdDeviation){
		this.stdDeviation = stdDeviation;
		// The variance is the square of the deviation, so a deviation of 2 gives 4.
		this.variance = stdDeviation * stdDeviation;
		this.mean = mean;
	}

	
	//Method to calculate entropy of a given distribution
		public static double getEntropy(double[] seq){
			Statistics s = new Statistics(seq);
			double variance = s.getVariance();
			// Passes twice the sample variance to calculateEntropy, so a variance of 1.5 passes
			// 3.0.
			return s.calculateEntropy(variance*2);
		}
	
	
}
