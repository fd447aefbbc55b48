/*
 * Holds the settings of the running experiment, which Training, TrainingNRELWind, the dataset
 * experiments and the project's ErrorCalculation read, and starts the experiment that Main asks
 * for: execute runs one configuration on dataset 1 (PV Italy), 2 (PV NREL) or 3 (Wind NREL), and
 * executeGrid runs the lambda and kernel-size grid on the NREL PV data. Both set every setting
 * before anything trains.
 */
package it.evbevel;

import java.util.ArrayList;
import java.util.List;

import org.encog.mathutil.error.ErrorCalculationMode;

public class Experimental {

	/**
	 * Criterion codes 1 to 9 of the usage text, mapped as ExperimentalNREL.execute maps them.
	 */
	private static final ErrorCalculationMode[] CRITERIA = { null, ErrorCalculationMode.MSE,
			ErrorCalculationMode.MEE_GAMA, ErrorCalculationMode.MEE, ErrorCalculationMode.MCC_GAMA,
			ErrorCalculationMode.MCC, ErrorCalculationMode.MEE_CLOSENESS, ErrorCalculationMode.MCC_CLOSENESS,
			ErrorCalculationMode.MEEF_GAMA, ErrorCalculationMode.MEEF_CLOSENESS };

	/**
	 * MSE until an experiment sets it, since ErrorCalculation copies it when that class loads.
	 */
	public static ErrorCalculationMode evaluation = ErrorCalculationMode.MSE;
	public static int parzenDim = Main.parzendim;
	public static double lambda = Main.lambda;
	public static double kernelSize = Main.kernelSize;
	public static int window = 0;
	public static int threadNum = 1;

	public static int maxplant = 0;
	public static List<List<Double>> parzenWindows = new ArrayList<List<Double>>();
	public static double[][] neighborhood_dist;
	public static double maxDist;

	public static void execute(int dataset, int criteria, int init, int parzendim, double l, double kS, int run,
			int winflag, int threads) {
		set(criteria, parzendim, l, kS, winflag, threads);
		if (dataset == 1) ExperimentalIT.execute(criteria, init, parzendim, l, kS, run, winflag);
		if (dataset == 2) ExperimentalNREL.execute(criteria, init, parzendim, l, kS, run, winflag);
		if (dataset == 3) ExperimentalNRELWind.execute(criteria, init, parzendim, l, kS, run, winflag);
	}

	public static void executeGrid(int dataset, int criteria, int init, int parzendim, double[] l, double[] kS,
			int run, int winflag, int threads) {
		set(criteria, parzendim, l[0], kS[0], winflag, threads);
		ExperimentalNRELTuning.execute(criteria, init, parzendim, l, kS, run, winflag);
	}

	private static void set(int criteria, int parzendim, double l, double kS, int winflag, int threads) {
		if (criteria >= 1 && criteria < CRITERIA.length) evaluation = CRITERIA[criteria];
		parzenDim = parzendim;
		lambda = l;
		kernelSize = kS;
		window = winflag;
		threadNum = threads;
	}
}
