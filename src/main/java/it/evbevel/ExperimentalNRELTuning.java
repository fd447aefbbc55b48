/*
 * Tunes the lambda and kernel-size settings of a network that predicts the hourly power column of
 * many plants stored in a database. execute stores the run settings in static fields, loads the
 * plant ids and coordinates, builds a distance matrix, and can recreate the tuning result tables.
 * It then calls hourly once for each (lambda, kernelSize) pair. hourly copies the training data
 * into a table for that configuration, trains through Training for each test day, tests each
 * plant, and writes the errors. execute then reads the averaged errors, sorted by RMSE, and
 * reports the first row. Because hourly reads these shared statics, execute must set them before
 * hourly runs.
 */
package it.evbevel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

import org.encog.mathutil.error.ErrorCalculationMode;

public class ExperimentalNRELTuning {
	/**
	 * Window size passed in from execute; it is printed and becomes part of every
	 * per-configuration table name.
	 */
	public static int parzenDim = 0;
	/**
	 * Set by execute's grid loop just before each hourly call; hourly reads it for table names,
	 * DELETE filters and the INSERT into the error table.
	 */
	public static double lambda = 0;
	public static double kernelSize = 0;
	/**
	 * Chosen from the criteria code 1 to 9 in execute; any other code leaves the value from the
	 * previous call in place.
	 */
	public static ErrorCalculationMode evaluation;
	/**
	 * Never assigned in this class; in hourly only the value 4 changes behaviour, switching which
	 * result tables are cleared and skipping the per-plant tests.
	 */
	public static int algorithm = 0;
	public static int run = 0;
	public static int init = 0;
	public static int window = 0;

	public static double minErr = 0.01;
	/**
	 * Sizes idplants and parzenWindows when the class loads, so later reassignment in execute does
	 * not resize them: both stay at 49 slots.
	 */
	public static int maxplant = 48;
	public static int maxplant_norm;
	public static String irradiance = "irr_pvgis_mod";
	public static String irrI = "irrI_PVGIS_MOD";
	/**
	 * Filled from index 1 by idplants(), so slot 0 is left unused and the per-plant loop in hourly
	 * starts at 1.
	 */
	public static double[] idplants = new double[maxplant + 1];
	/**
	 * One list per plant slot; execute replaces every list on each call, so entries never carry
	 * over between calls.
	 */
	public static LinkedList<Double>[] parzenWindows = new LinkedList[maxplant + 1];
	
	public static double neighborhood[][];
	public static double neighborhood_full[][];
	/**
	 * Receives the kilometre distance matrix built in execute.
	 */
	public static double neighborhood_dist[][];

	/**
	 * Largest pairwise plant distance seen while execute fills the matrix.
	 */
	public static double maxDist;
	/**
	 * Number of entries of daysToTest that hourly processes; execute sets it to 10 before each
	 * grid point.
	 */
	public static int numFoldIter;
	  
	/**
	 * Test days stored as fractions of the year, sorted in [0,1]; hourly maps each value v to a
	 * day number with round(v*365+1).
	 */
	public static ArrayList<Double> daysToTest = new ArrayList<>();

	/**
	 * criteria picks the error mode, initFlag=1 recreates the tuning tables, pd is the Parzen
	 * size, l and kS are the grids crossed in full, r selects the test-day list and winflag
	 * selects growing (0) or limited (1) training windows.
	 */
	public static void execute(int criteria, int initFlag, int pd, double[] l, double[] kS, int r, int winflag) {
		maxplant_norm = 48;
		maxplant = 48;
		parzenDim = pd;
		init = initFlag;
		run = r;
		window = winflag;

		if (criteria == 1) {
			evaluation = ErrorCalculationMode.MSE;
		}
		if (criteria == 2) {
			evaluation = ErrorCalculationMode.MEE_GAMA;
		}
		if (criteria == 3) {
			evaluation = ErrorCalculationMode.MEE;
		}
		if (criteria == 4) {
			evaluation = ErrorCalculationMode.MCC_GAMA;
		}
		if (criteria == 5) {
			evaluation = ErrorCalculationMode.MCC;
		}
		if (criteria == 6) {
			evaluation = ErrorCalculationMode.MEE_CLOSENESS;
		}
		if (criteria == 7) {
			evaluation = ErrorCalculationMode.MCC_CLOSENESS;
		}
		if (criteria == 8) {
			evaluation = ErrorCalculationMode.MEEF_GAMA;
		}
		if (criteria == 9) {
			evaluation = ErrorCalculationMode.MEEF_CLOSENESS;
		}

		System.out.println("Execution params:");
		System.out.println("Run: "+run);
		System.out.println("Criteria: "+evaluation.toString());
		System.out.println("Parzen Dim: "+pd);
		System.out.println("Lambda: "+Arrays.toString(l));
		System.out.println("Kernel Size: "+Arrays.toString(kS));
		
		// Resets every per-plant list to empty before the grid runs.
		for (int i = 0; i < parzenWindows.length; i++) {
			parzenWindows[i] = new LinkedList<>();
		}
		
		run = r;
		// Each run value from 1 to 10 selects a fixed test-day list; any other value keeps the
		// previous list. For example, 0.008 becomes day round(0.008*365+1)=round(3.92)=4. Only the
		// first numFoldIter entries are used.
		if(run == 1){
			daysToTest = new ArrayList<Double>(Arrays.asList(0.008, 0.019, 0.022, 0.025, 0.038, 0.055, 0.06, 0.063, 0.068, 0.071, 0.09, 0.093, 0.096, 0.104, 0.118, 0.126, 0.129, 0.132, 0.134, 0.137, 0.14, 0.142, 0.145, 0.148, 0.151, 0.153, 0.156, 0.164, 0.17, 0.178, 0.184, 0.192, 0.2, 0.205, 0.211, 0.222, 0.225, 0.227, 0.233, 0.236, 0.247, 0.258, 0.26, 0.268, 0.274, 0.279, 0.29, 0.293, 0.296, 0.304, 0.31, 0.321, 0.323, 0.329, 0.34));
		}
		if(run == 2){
			daysToTest = new ArrayList<Double>(Arrays.asList(0.003, 0.044, 0.055, 0.068, 0.074, 0.112, 0.115, 0.142, 0.181, 0.219, 0.222, 0.238, 0.249, 0.26, 0.277, 0.29, 0.318, 0.326, 0.329, 0.364, 0.37, 0.397, 0.422, 0.427, 0.46, 0.477, 0.485, 0.501, 0.534, 0.545, 0.586, 0.592, 0.605, 0.627, 0.652, 0.655, 0.668, 0.674, 0.707, 0.715, 0.721, 0.756, 0.789, 0.827, 0.874, 0.877, 0.89, 0.912, 0.94, 0.953, 0.956, 0.962, 0.973, 0.989, 1.0));
		}
		if(run == 3){
			daysToTest = new ArrayList<Double>(Arrays.asList(0.008, 0.016, 0.019, 0.022, 0.038, 0.085, 0.09, 0.096, 0.151, 0.173, 0.197, 0.222, 0.236, 0.277, 0.29, 0.307, 0.318, 0.348, 0.37, 0.422, 0.43, 0.438, 0.479, 0.485, 0.488, 0.49, 0.499, 0.515, 0.518, 0.521, 0.523, 0.54, 0.605, 0.625, 0.649, 0.663, 0.677, 0.679, 0.69, 0.704, 0.718, 0.781, 0.838, 0.849, 0.871, 0.882, 0.888, 0.901, 0.912, 0.923, 0.953, 0.959, 0.981, 0.984, 0.989));
		}
		if(run == 4){
			daysToTest = new ArrayList<Double>(Arrays.asList(0.014, 0.033, 0.047, 0.06, 0.063, 0.071, 0.085, 0.104, 0.129, 0.142, 0.148, 0.156, 0.195, 0.211, 0.252, 0.296, 0.31, 0.315, 0.318, 0.329, 0.356, 0.359, 0.37, 0.395, 0.411, 0.427, 0.466, 0.496, 0.523, 0.548, 0.559, 0.586, 0.589, 0.603, 0.619, 0.666, 0.674, 0.693, 0.74, 0.748, 0.753, 0.759, 0.764, 0.792, 0.795, 0.847, 0.852, 0.863, 0.885, 0.89, 0.915, 0.918, 0.964, 0.992, 0.997));
		}
		if(run == 5){
			daysToTest = new ArrayList<Double>(Arrays.asList(0.063, 0.068, 0.09, 0.118, 0.164, 0.17, 0.175, 0.236, 0.282, 0.288, 0.304, 0.342, 0.345, 0.367, 0.381, 0.389, 0.397, 0.4, 0.403, 0.416, 0.422, 0.427, 0.477, 0.479, 0.504, 0.512, 0.523, 0.532, 0.537, 0.556, 0.603, 0.625, 0.641, 0.644, 0.649, 0.663, 0.677, 0.688, 0.74, 0.762, 0.767, 0.781, 0.797, 0.844, 0.852, 0.855, 0.91, 0.912, 0.923, 0.929, 0.942, 0.984, 0.989, 0.992, 0.997));
		}
		if(run == 6){
			daysToTest = new ArrayList<Double>(Arrays.asList(0.019, 0.027, 0.063, 0.074, 0.085, 0.107, 0.134, 0.142, 0.214, 0.244, 0.274, 0.296, 0.312, 0.318, 0.332, 0.342, 0.359, 0.362, 0.367, 0.384, 0.408, 0.414, 0.447, 0.463, 0.479, 0.534, 0.542, 0.548, 0.553, 0.57, 0.578, 0.627, 0.647, 0.668, 0.671, 0.69, 0.699, 0.721, 0.732, 0.734, 0.737, 0.745, 0.751, 0.767, 0.8, 0.825, 0.855, 0.888, 0.91, 0.932, 0.945, 0.948, 0.981, 0.986, 1.0));
		}
		if(run == 7){
			daysToTest = new ArrayList<Double>(Arrays.asList(0.011, 0.016, 0.019, 0.033, 0.071, 0.099, 0.121, 0.159, 0.164, 0.184, 0.189, 0.211, 0.219, 0.236, 0.244, 0.247, 0.268, 0.288, 0.301, 0.315, 0.321, 0.356, 0.386, 0.408, 0.414, 0.466, 0.477, 0.485, 0.518, 0.542, 0.545, 0.573, 0.581, 0.605, 0.611, 0.627, 0.636, 0.674, 0.699, 0.712, 0.734, 0.742, 0.745, 0.77, 0.775, 0.795, 0.819, 0.825, 0.852, 0.877, 0.89, 0.923, 0.94, 0.967, 0.975));
		}
		if(run == 8){
			daysToTest = new ArrayList<Double>(Arrays.asList(0.03, 0.038, 0.052, 0.055, 0.099, 0.104, 0.181, 0.197, 0.211, 0.216, 0.227, 0.23, 0.301, 0.31, 0.337, 0.342, 0.353, 0.367, 0.386, 0.395, 0.4, 0.411, 0.419, 0.422, 0.43, 0.455, 0.463, 0.468, 0.507, 0.512, 0.54, 0.545, 0.562, 0.627, 0.641, 0.644, 0.647, 0.649, 0.696, 0.701, 0.729, 0.767, 0.814, 0.83, 0.833, 0.836, 0.855, 0.86, 0.89, 0.899, 0.915, 0.918, 0.926, 0.964, 0.975));
		}
		if(run == 9){
			daysToTest = new ArrayList<Double>(Arrays.asList(0.033, 0.038, 0.055, 0.068, 0.082, 0.088, 0.132, 0.142, 0.156, 0.17, 0.227, 0.236, 0.238, 0.268, 0.274, 0.29, 0.296, 0.318, 0.329, 0.337, 0.345, 0.373, 0.381, 0.416, 0.422, 0.43, 0.444, 0.452, 0.471, 0.504, 0.512, 0.515, 0.54, 0.542, 0.589, 0.622, 0.638, 0.655, 0.66, 0.674, 0.69, 0.696, 0.707, 0.723, 0.726, 0.734, 0.745, 0.751, 0.784, 0.803, 0.847, 0.858, 0.912, 0.926, 0.967));
		}
		if(run == 10){
			daysToTest = new ArrayList<Double>(Arrays.asList(0.005, 0.025, 0.038, 0.063, 0.077, 0.082, 0.142, 0.156, 0.167, 0.173, 0.184, 0.195, 0.203, 0.205, 0.208, 0.219, 0.227, 0.238, 0.29, 0.293, 0.389, 0.4, 0.408, 0.447, 0.493, 0.507, 0.523, 0.54, 0.597, 0.608, 0.655, 0.668, 0.671, 0.71, 0.718, 0.723, 0.734, 0.762, 0.764, 0.775, 0.825, 0.833, 0.866, 0.874, 0.877, 0.89, 0.896, 0.904, 0.934, 0.94, 0.948, 0.962, 0.97, 0.981, 0.992));
		}

		// Load plant ids from DB
		System.out.println(algorithm);
		try {
			// Fills idplants[1..] from the hourly dataset; on failure the stack trace is printed
			// and the previous ids remain.
			idplants();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Init and fill plants distance matrix
		double[][] km_dist = new double[maxplant + 1][maxplant + 1];
		// Rows fill latitude and longitude from index 0 in idplant order, while idplants is
		// indexed from 1; unfilled slots stay at 0.
		ResultSet rs = Main.db.selectQuery("SELECT idplant,lat,lon FROM plants_nrel ORDER BY idplant");
		int c = 0;
		double[] latitude = new double[maxplant + 1];
		double[] longitude = new double[maxplant + 1];

		try {
			while (rs.next()) {
				latitude[c] = rs.getDouble(2);
				longitude[c] = rs.getDouble(3);
				c++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		maxDist=0;
		// Builds the full pairwise matrix in kilometres. Distances under 0.01 and NaN results are
		// forced to 0, so the diagonal and coincident plants read 0. maxDist keeps the largest
		// value, and every row is printed tab-separated.
		for (int latC = 0; latC < latitude.length; latC++) {
			for (int lonC = 0; lonC < longitude.length; lonC++) {
				km_dist[latC][lonC] = DistanceCalculator.distance(latitude[latC], longitude[latC], latitude[lonC],
						longitude[lonC], "K");
				if (km_dist[latC][lonC] < 0.01 || Double.isNaN(km_dist[latC][lonC])) {
					km_dist[latC][lonC] = 0;
				}
				if(km_dist[latC][lonC]>maxDist) maxDist=km_dist[latC][lonC];
				System.out.print(km_dist[latC][lonC] + "\t");
			}
			System.out.println();
		}

		neighborhood_dist = km_dist;
		
		System.out.println("Max Distance: "+maxDist);

		// Without init=1, results are appended to the existing tuning tables, so repeating a
		// configuration adds rows that enter the averages read below.
		if (init == 1) {
			Main.db.insertQuery("DROP TABLE IF EXISTS predictions_nn_tuning, error_nn_daily_plant_tuning");
			Main.db.insertQuery(
					"CREATE TABLE predictions_nn_tuning (criteria text, setting integer, run integer, flagwindow integer, parzendim integer, lambda double precision, kernelsize double precision, idplant double precision, day double precision, hour integer, prediction double precision, measured double precision)");
			Main.db.insertQuery(
					"CREATE TABLE error_nn_daily_plant_tuning (criteria text, setting integer, irr text, run integer, flagwindow integer, parzendim integer, lambda double precision, kernelsize double precision, plant double precision, day double precision, rmse double precision, rrmse double precision, mape double precision, mae double precision, r2 double precision)");
		}

		// These column names, followed by power, form the SELECT list in hourly; the count of 15
		// fixes the network's input size.
		ArrayList<String> baseHourly = new ArrayList<>(Arrays.asList("idplant", "lat", "lon", "day", "ora",
				"temperature", "altitude", "azimuth", "pressure", "windspeed", "humidity", "icon", "dewpoint",
				"windbearing", "cloudcover"));
		
		ArrayList<String> baseDaily = new ArrayList<>(Arrays.asList("idplant", "lat", "lon", "day"));
		// i runs from 2 to 20, giving 19 groups of ten names, so baseDaily ends with 4+190=194
		// names.
		for(int i=2; i<=20; i++){
			baseDaily.add("temperature" + i);
			baseDaily.add("altitude" + i);
			baseDaily.add("azimuth" + i);
			baseDaily.add("pressure" + i);
			baseDaily.add("windspeed" + i);
			baseDaily.add("humidity" + i);
			baseDaily.add("icon" + i);
			baseDaily.add("dewpoint" + i);
			baseDaily.add("windbearing" + i);
			baseDaily.add("cloudcover" + i);
		}
		
		System.out.println("Executing with "+evaluation+" criteria");

		// Removing a name that is not in the list, such as ageinmonths, leaves the list unchanged.
		ArrayList<String> baseHourlyNoTimeNoSpatial = new ArrayList<>();
		baseHourlyNoTimeNoSpatial.addAll(baseHourly);
		baseHourlyNoTimeNoSpatial.remove("lat");
		baseHourlyNoTimeNoSpatial.remove("lon");
		baseHourlyNoTimeNoSpatial.remove("ageinmonths");
		baseHourlyNoTimeNoSpatial.remove("day");
		baseHourlyNoTimeNoSpatial.remove("ora");

		ArrayList<String> baseDailyNoTimeNoSpatial = new ArrayList<>();
		baseDailyNoTimeNoSpatial.addAll(baseDaily);
		baseDailyNoTimeNoSpatial.remove("lat");
		baseDailyNoTimeNoSpatial.remove("lon");
		baseDailyNoTimeNoSpatial.remove("ageinmonths");
		baseDailyNoTimeNoSpatial.remove("day");
		baseDailyNoTimeNoSpatial.remove("ora");

		// Every lambda is crossed with every kernel size, and the statics are set before each call
		// because hourly reads them instead of taking parameters; setting 100 and daysAhead 1 are
		// fixed here.
		for(double lval : l){
			for(double ksval : kS){
				Experimental.lambda = lambda = lval;
				Experimental.kernelSize = kernelSize = ksval;
				numFoldIter = 10;
				hourly(baseHourly, 100, 1, 0, criteria);
			}
		}

		// Build Grid and test results
		ResultSet ravg = Main.db.selectQuery(
				"select criteria, setting, irr, run, parzendim, lambda, kernelsize, avg(rmse) as rmse, avg(mae) as mae, count(*) FROM error_nn_daily_plant_tuning WHERE irr LIKE 'altitude_azimuth' GROUP BY criteria, setting, irr, run, parzendim, lambda, kernelsize  ORDER BY rmse");
		System.out.println("");
		System.out.println("Grid results:");
		System.out.println("");
		System.out.println("criteria,irr,setting,run,parzendim,lambda,kernelsize,rmse,mae");
		// The query sorts configurations by average RMSE in ascending order, so the first row read
		// is the lowest. It groups over all stored criteria and runs that have irr
		// altitude_azimuth, the label hourly writes.
		int count=0;
		double bestKS=0;
		double bestL=0;
		try {
			while (ravg.next()) {

				String criteriaRS = ravg.getString("criteria");
				String irrRS = ravg.getString("irr");
				int settingRS = ravg.getInt("setting");
				int runRS = ravg.getInt("run");
				int parzendimRS = ravg.getInt("parzendim");
				double lambdaRS = ravg.getDouble("lambda");
				double kernelsizeRS = ravg.getDouble("kernelsize");
				double rmseRS = ravg.getDouble("rmse");
				double maeRS = ravg.getDouble("mae");
				if(count==0){
					bestKS = kernelsizeRS;
					bestL = lambdaRS;
				}
				
				System.out.println(criteriaRS + "," + irrRS + "," + settingRS+ "," + runRS+ "," + parzendimRS+ "," + lambdaRS
						+ "," + kernelsizeRS + "," + rmseRS + ","+ maeRS );

				count++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		System.out.println();
		System.out.println("Best configuration:");
		System.out.println("Kernel Size: "+bestKS);
		System.out.println("Lambda: "+bestL);
	}

	/**
	 * Same fill as idplants() but for any table, whose name goes directly into the SQL; ids land
	 * at index 1 upward in ascending order.
	 */
	public static void idplants(String table) throws SQLException {
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idplant) FROM " + table + " ORDER BY idplant");
		int i = 1;

		while (rs.next()) {
			idplants[i] = rs.getDouble("idplant");
			i++;
		}
	}

	public static void idplants() throws SQLException {
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idplant) FROM nrel_dataset_hourly ORDER BY idplant");
		int i = 1;

		while (rs.next()) {
			idplants[i] = rs.getDouble("idplant");
			i++;
		}
	}

	/**
	 * Returns the distinct day values in ascending order; if reading fails, the trace is printed
	 * and the rows read so far are returned.
	 */
	public static ArrayList<Double> getDays(String t) {

		ArrayList<Double> out = new ArrayList<>();

		String d = "SELECT DISTINCT day FROM " + t + " ORDER BY day ASC";

		ResultSet rs = Main.db.selectQuery(d);
		try {
			while (rs.next()) {
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return out;
	}
	  
	// Cyclic closeness of two days of the year, normalized so that 1 means the same day
	public static double cyclicDistance(int d1, int d2) {
		// Swaps the arguments so d1 >= d2.
		int d1_t = d1;
		if (d1 < d2) {
			d1 = d2;
			d2 = d1_t;
		}
		// dist1 is the direct gap and dist2 the gap wrapping around the 366-day year; the smaller
		// one, scaled by half a year (183), is turned into closeness. For d1=360, d2=10:
		// dist1=350, dist2=16, so n=1-16/183≈0.913. For the same day, mod2=0 gives 1, and a gap of
		// 183 gives 0.
		double dist1 = Math.abs(d1 - d2);
		double dist2 = Math.abs((-1 * d1) + d2 + 366);

		double mod1 = dist1 % 366d;
		double mod2 = dist2 % 366d;

		double min = 0d;
		double max = 366d / 2d;

		double n = 0;

		if (mod1 < mod2) {
			n = (mod1 - min) / (max - min);
			n = 1d - n;
		} else {
			n = (mod2 - min) / (max - min);
			n = 1d - n;
		}

		return n;
	}

	/**
	 * Selects distinct (anno, day) pairs but returns only day, so a day present in several years
	 * appears once per year, in year order.
	 */
	public static ArrayList<Double> getDoubleDays(String t) {

		ArrayList<Double> out = new ArrayList<>();

		String d = "SELECT DISTINCT anno,day FROM " + t + " ORDER BY anno,day ASC";

		ResultSet rs = Main.db.selectQuery(d);
		try {
			while (rs.next()) {
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return out;
	}

	/**
	 * daysAhead 1 tests one day per step and 2 tests two consecutive list entries; criteria
	 * appears only in the table name.
	 */
	public static void hourly(ArrayList<String> trainFields, int setting, int daysAhead, int cyclic,
			int criteria) {
		// Written out in plain decimals, never in scientific notation, with dots as underscores
		// because these strings go into a table name: 0.5 becomes 0_5 and 1.0E-4 becomes 0_00010.
		String lambdaS = BigDecimal.valueOf(lambda).toPlainString().replace(".", "_");
		String kernelSizeS = BigDecimal.valueOf(kernelSize).toPlainString().replace(".", "_");

		System.out.println("Executing setting " + setting + "...");
		String trainingTable = "nrel_dataset_hourly";

		try {
			// Reloads the plant ids from the training table before the per-plant loop uses them.
			idplants(trainingTable);
		} catch (SQLException e2) {
			e2.printStackTrace();
		}

		String q = "";
		String qT = "";
		// Builds the comma-separated column list and appends power last, giving for example
		// "idplant, lat, ..., cloudcover,  power".
		for (String s : trainFields) {
			q = q + s + ", ";
		}

		q = q + " power";
		System.out.println(setting);
		System.out.println(q);
		System.out.println(qT);
		System.out.println();

		// Each configuration gets its own copy table, named from run, criteria, Parzen size,
		// lambda and kernel size, and it is dropped again at the end.
		Main.db.insertQuery("DROP TABLE IF EXISTS training_hourly_nn_nrel_" + run + "_" + criteria + "_" + parzenDim + "_" + lambdaS + "_" + kernelSizeS);
		
		// execute passes setting 100, so only data is appended; the field list already carries day
		// and ora.
		if (setting < 100) {
			Main.db.insertQuery("CREATE TABLE training_hourly_nn_nrel_" + run + "_" + criteria + "_" + parzenDim + "_" + lambdaS + "_" + kernelSizeS + " AS SELECT " + q + ",data,day,ora FROM "
					+ trainingTable);
		} else {
			Main.db.insertQuery("CREATE TABLE training_hourly_nn_nrel_" + run + "_" + criteria + "_" + parzenDim + "_" + lambdaS + "_" + kernelSizeS + " AS SELECT " + q + ",data FROM "
					+ trainingTable);
		}
		// Needs each (idplant, data) pair to be unique in the copied rows.
		Main.db.insertQuery("ALTER TABLE training_hourly_nn_nrel_" + run + "_" + criteria + "_" + parzenDim + "_" + lambdaS + "_" + kernelSizeS + " ADD PRIMARY KEY (idplant, data)");

		// Clears earlier rows for this configuration from the non-tuning tables; the per-plant
		// errors below go to error_nn_daily_plant_tuning instead.
		if (algorithm == 4) {
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting=" + setting + " AND criteria='"
					+ evaluation.toString() + "'");
			Main.db.insertQuery(
					"DELETE FROM predictions_clus WHERE setting=" + setting + " AND criteria='" + evaluation.toString() + "'");
		} else {
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE run=" + run + " AND setting=" + setting + " AND criteria='" + evaluation.toString() + "' AND parzendim=" + parzenDim + " AND lambda=" + lambda + " AND kernelsize=" + kernelSize);
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE run=" + run + " AND setting=" + setting + " AND criteria='" + evaluation.toString() + "' AND parzendim=" + parzenDim + " AND lambda=" + lambda + " AND kernelsize=" + kernelSize);
		}

		getDays(trainingTable);
		
		// nIn counts the input fields only, not power; nInt is (nIn+1)*2/3 in integer division, so
		// 15 fields give 32/3=10.
		int nIn = trainFields.size();
		int nOut = 1;
		int nInt = ((nIn + nOut) * 2 / 3);
		
		// daysAhead 2 stops one entry early because each step also reads entry cD+1; any other
		// daysAhead leaves max at 0 and no day is processed.
		int max = 0;
		if(daysAhead == 1) max = numFoldIter;
		if(daysAhead == 2) max = numFoldIter - 1;
		
		for(int cD = 0; cD < max; cD++){
			System.currentTimeMillis();

			int currentDay = (int) Math.round((daysToTest.get(cD) * 365d + 1));
			System.out.println("Day:" + currentDay);
			String tQ = "";

			// Training uses every row whose day is strictly before the test day, ordered by day.
			tQ = "SELECT " + q + " FROM training_hourly_nn_nrel_"+run +"_"+criteria + "_" + parzenDim + "_" + lambdaS + "_" + kernelSizeS + " WHERE day<" + daysToTest.get(cD) + " ORDER BY day";
			
			String tCount="";
			
			/* WINDOW = 0 -> GROWING WINDOW - ALL DATA FROM 1 TO PREDICTION POINT IN TIME */
			/* WINDOW = 1 -> LIMITED WINDOW - TRAINING BOUNDED BY THE ROW COUNT PRIOR TO PREDICTION POINT IN TIME */
			
			int numRows=0;
			// In limited mode the count of those earlier rows is passed to trainLIMIT; if the
			// count query fails, numRows stays 0.
			if(window == 1){
				try{
						
					tCount="SELECT COUNT(*) FROM training_hourly_nn_nrel_"+run +"_"+criteria + "_" + parzenDim + "_" + lambdaS + "_" + kernelSizeS + " WHERE day<'"+daysToTest.get(cD)+"'";
					ResultSet rc = Main.db.selectQuery(tCount);
					rc.next();
					numRows = rc.getInt(1);
					
				}catch(SQLException e){
					e.printStackTrace();
				}
			}

			System.out.println("Training and testing network...");
			System.out.println("TRAINING:");
			System.out.println(tQ);
			
			// A window value other than 0 or 1 skips training for this day, but testing still
			// runs.
			if(window == 0) Training.trainNEW(nIn, nInt, nOut, tQ, setting);
			else if(window == 1) Training.trainLIMIT(nIn, nInt, nOut, tQ, setting,numRows);

			System.out.println("Testing day " + currentDay + " for plant:");
							
				// Printed only; the per-plant queries below do the actual testing.
				String tClus = "SELECT " + q + " FROM training_hourly_nn_nrel_" + run + "_" + criteria + "_" + parzenDim + "_" + lambdaS + "_" + kernelSizeS + " WHERE day=" + daysToTest.get(cD) + " ORDER BY idplant, data ASC";

				System.out.println(tClus);

				if (algorithm != 4) {
					for (int plant = 1; plant < idplants.length; plant++) {
						String t = "SELECT " + q + " FROM training_hourly_nn_nrel_" + run + "_" + criteria + "_" + parzenDim + "_" + lambdaS + "_" + kernelSizeS + " WHERE idplant=" + idplants[plant];
					
						double[] testDays = null;
						// The test query keeps only the day or days being predicted, ordered by
						// day and hour; testDays holds the same values for Training.testData.
						if(daysAhead == 1){
							testDays = new double[1];
							testDays[0] = daysToTest.get(cD);
							t = t + " AND day=" + daysToTest.get(cD) + " ORDER BY day, ora ASC";
						}
						if(daysAhead == 2){
							testDays = new double[2];
							testDays[0] = daysToTest.get(cD);
							testDays[1] = daysToTest.get(cD + 1);
							t = t + " AND (day=" + daysToTest.get(cD) + " OR day=" + daysToTest.get(cD + 1) + ") ORDER BY day, ora ASC";
						}
						// Of the returned array, err[0] is stored as rmse, err[2] as mape and
						// err[3] as mae, while rrmse and r2 are written as 0. The plant column
						// gets the loop index, not the plant id, and a NaN err[0] skips the row.
						double[] err = Training.testData(nIn, nOut, t, setting, run, idplants[plant], testDays);

						if(!Double.isNaN(err[0])){
							String i = "INSERT INTO error_nn_daily_plant_tuning (criteria, setting, irr, run, flagwindow, parzendim, lambda, kernelsize, plant, day, rmse, rrmse, mape, mae, r2) VALUES ('" + evaluation.toString() + "'," + setting + ", 'altitude_azimuth', " + run + ", "+window+"," + parzenDim + "," + lambda + "," + kernelSize + ","+ plant + ", " + daysToTest.get(cD) + ", " + err[0] + ",0," + err[2]+","+err[3]+",0)";
							Main.db.insertQuery(i);
						}
					}
				}
			System.out.println();
		}

		System.out.println();
		System.out.println();

		// Removes this configuration's copy table so the next grid point starts from a fresh one.
		Main.db.insertQuery("DROP TABLE IF EXISTS training_hourly_nn_nrel_" + run + "_" + criteria + "_" + parzenDim + "_" + lambdaS + "_" + kernelSizeS);
	}
	  
	  /**
	   * Draws 125 distinct days without replacement by removing each picked index, then sorts
	   * them. The Random is unseeded, so results differ per call, and fewer than 125 days makes
	   * nextInt(0) throw once out is empty.
	   */
	  public static ArrayList<Double> getTestDaysStatic(String t) {
		  
		  ArrayList<Double> out = new ArrayList<>();
		  
		  String d = "SELECT DISTINCT day FROM "+t+" ORDER BY day ASC";
		  
		  ResultSet rs = Main.db.selectQuery(d);
		  try {
			  while(rs.next()) {
				  Double data = rs.getDouble("day");
				  out.add(data);
			  }
			  
		  } catch (SQLException e) {
			  e.printStackTrace();
		  }
		  
		  ArrayList<Double> rand_out = new ArrayList<>();
		  
		  Random r = new Random();
		  
		  for(int i=0; i<125; i++) {
			  int ind = r.nextInt(out.size());
			  rand_out.add(out.get(ind));
			  out.remove(ind);
		  }
		  
		  Collections.sort(rand_out);
		  
		  return rand_out;
	  }


	/**
	 * Prints the sampled days as quoted, comma-separated values and then their count.
	 */
	public static void main(String args[]) {
		
		Main.loadDB(0);
		
		ArrayList<Double> gt = ExperimentalNRELTuning.getTestDaysStatic("nrel_dataset_hourly");
		for(Double g : gt){
			System.out.print("\""+g+"\", ");
		}
		System.out.println();
		System.out.println(gt.size());
		
	}
}
