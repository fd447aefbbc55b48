/*
 * Runs forecasting experiments over an hourly or daily solar-plant dataset held in a database. The
 * `execute` method fills the shared static settings, picks the test-day list for the run, loads
 * plant ids and a plant-to-plant distance matrix, and can recreate the result tables. It then
 * calls `hourly` twice with different feature lists. For each test day, `hourly` and `daily` build
 * a training table, train on rows from earlier days through `Training`, test each plant on that
 * day, and write the error rows. Every method reads the same static fields, so `execute` must run
 * first.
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

public class ExperimentalNREL {
	
	public static int parzenDim = 0;
	public static double lambda = 0;
	public static double kernelSize = 0;
	public static ErrorCalculationMode evaluation;
	public static int algorithm = 0;
	public static int run = 0;
	public static int init = 0;
	public static int window = 0;
	
	
	public static double minErr = 0.01;
	
	public static int maxplant=48;
	public static int maxplant_norm;
	public static String irradiance = "irr_pvgis_mod";
	public static String irrI = "irrI_PVGIS_MOD";
	public static double [] idplants = new double[maxplant+1];
	
	public static LinkedList<Double>[] parzenWindows = new LinkedList[maxplant+1];
	
	public static double[][] neighborhood;
	public static double[][] neighborhood_full;
	
	public static double[][] neighborhood_dist;
	public static double maxDist;
	
	public static ArrayList<Double> daysToTest = new ArrayList<Double>();
	
	/**
	 * Sets every static parameter that `daily` and `hourly` later read when they build table
	 * names, delete filters and insert rows. A `criteria` outside 1–9 and a `run` outside 1–10 and
	 * 100 leave `evaluation` and `daysToTest` as an earlier call left them.
	 */
	public static void execute(int criteria, int initFlag, int pd, double l, double kS, int r, int winflag){
		
		maxplant_norm=48; maxplant=48;
		parzenDim = pd;
		lambda = l;
		kernelSize = kS;
		init = initFlag;
		
		run=r;
		window = winflag;
		
		if (criteria == 1) evaluation = ErrorCalculationMode.MSE;
		if (criteria == 2) evaluation = ErrorCalculationMode.MEE_GAMA;
		if (criteria == 3) evaluation = ErrorCalculationMode.MEE;
		if (criteria == 4) evaluation = ErrorCalculationMode.MCC_GAMA;
		if (criteria == 5) evaluation = ErrorCalculationMode.MCC;
		if (criteria == 6) evaluation = ErrorCalculationMode.MEE_CLOSENESS;
		if (criteria == 7) evaluation = ErrorCalculationMode.MCC_CLOSENESS;
		if (criteria == 8) evaluation = ErrorCalculationMode.MEEF_GAMA;
		if (criteria == 9) evaluation = ErrorCalculationMode.MEEF_CLOSENESS;
		
		System.out.println("Execution params:");
		System.out.println("Run: "+r);
		System.out.println("Criteria: "+evaluation.toString());
		System.out.println("Parzen Dim: "+pd);
		System.out.println("Lambda: "+l);
		System.out.println("Kernel Size: "+kS);
		
		// Gives each of the 49 slots (`maxplant` + 1) a new empty list, so nothing carries over
		// between calls.
		for (int i=0;i<parzenWindows.length;i++){
			parzenWindows[i] = new LinkedList();
		}
		
		
		// Each list holds sorted normalized days, which the loops convert with `round(d*365+1)`;
		// for example 0.008 gives 2.92 + 1 = 3.92, rounded to day 4, and 1.0 gives day 366.
		run = r;
		if (run==1) daysToTest = new ArrayList<Double>(Arrays.asList(0.008,0.019,0.022,0.025,0.038,0.055,0.06,0.063,0.068,0.071,0.09,0.093,0.096,0.104,0.118,0.126,0.129,0.132,0.134,0.137,0.14,0.142,0.145,0.148,0.151,0.153,0.156,0.164,0.17,0.178,0.184,0.192,0.2,0.205,0.211,0.222,0.225,0.227,0.233,0.236,0.247,0.258,0.26,0.268,0.274,0.279,0.29,0.293,0.296,0.304,0.31,0.321,0.323,0.329,0.34));	
		if (run==2) daysToTest = new ArrayList<Double>(Arrays.asList(0.003,0.044,0.055,0.068,0.074,0.112,0.115,0.142,0.181,0.219,0.222,0.238,0.249,0.26,0.277,0.29,0.318,0.326,0.329,0.364,0.37,0.397,0.422,0.427,0.46,0.477,0.485,0.501,0.534,0.545,0.586,0.592,0.605,0.627,0.652,0.655,0.668,0.674,0.707,0.715,0.721,0.756,0.789,0.827,0.874,0.877,0.89,0.912,0.94,0.953,0.956,0.962,0.973,0.989,1.0));
		if (run==3) daysToTest = new ArrayList<Double>(Arrays.asList(0.008,0.016,0.019,0.022,0.038,0.085,0.09,0.096,0.151,0.173,0.197,0.222,0.236,0.277,0.29,0.307,0.318,0.348,0.37,0.422,0.43,0.438,0.479,0.485,0.488,0.49,0.499,0.515,0.518,0.521,0.523,0.54,0.605,0.625,0.649,0.663,0.677,0.679,0.69,0.704,0.718,0.781,0.838,0.849,0.871,0.882,0.888,0.901,0.912,0.923,0.953,0.959,0.981,0.984,0.989));
		if (run==4) daysToTest = new ArrayList<Double>(Arrays.asList(0.014,0.033,0.047,0.06,0.063,0.071,0.085,0.104,0.129,0.142,0.148,0.156,0.195,0.211,0.252,0.296,0.31,0.315,0.318,0.329,0.356,0.359,0.37,0.395,0.411,0.427,0.466,0.496,0.523,0.548,0.559,0.586,0.589,0.603,0.619,0.666,0.674,0.693,0.74,0.748,0.753,0.759,0.764,0.792,0.795,0.847,0.852,0.863,0.885,0.89,0.915,0.918,0.964,0.992,0.997));	
		if (run==5) daysToTest = new ArrayList<Double>(Arrays.asList(0.063,0.068,0.09,0.118,0.164,0.17,0.175,0.236,0.282,0.288,0.304,0.342,0.345,0.367,0.381,0.389,0.397,0.4,0.403,0.416,0.422,0.427,0.477,0.479,0.504,0.512,0.523,0.532,0.537,0.556,0.603,0.625,0.641,0.644,0.649,0.663,0.677,0.688,0.74,0.762,0.767,0.781,0.797,0.844,0.852,0.855,0.91,0.912,0.923,0.929,0.942,0.984,0.989,0.992,0.997));	
		if (run==6) daysToTest = new ArrayList<Double>(Arrays.asList(0.019,0.027,0.063,0.074,0.085,0.107,0.134,0.142,0.214,0.244,0.274,0.296,0.312,0.318,0.332,0.342,0.359,0.362,0.367,0.384,0.408,0.414,0.447,0.463,0.479,0.534,0.542,0.548,0.553,0.57,0.578,0.627,0.647,0.668,0.671,0.69,0.699,0.721,0.732,0.734,0.737,0.745,0.751,0.767,0.8,0.825,0.855,0.888,0.91,0.932,0.945,0.948,0.981,0.986,1.0));	
		if (run==7) daysToTest = new ArrayList<Double>(Arrays.asList(0.011,0.016,0.019,0.033,0.071,0.099,0.121,0.159,0.164,0.184,0.189,0.211,0.219,0.236,0.244,0.247,0.268,0.288,0.301,0.315,0.321,0.356,0.386,0.408,0.414,0.466,0.477,0.485,0.518,0.542,0.545,0.573,0.581,0.605,0.611,0.627,0.636,0.674,0.699,0.712,0.734,0.742,0.745,0.77,0.775,0.795,0.819,0.825,0.852,0.877,0.89,0.923,0.94,0.967,0.975));	
		if (run==8) daysToTest = new ArrayList<Double>(Arrays.asList(0.03,0.038,0.052,0.055,0.099,0.104,0.181,0.197,0.211,0.216,0.227,0.23,0.301,0.31,0.337,0.342,0.353,0.367,0.386,0.395,0.4,0.411,0.419,0.422,0.43,0.455,0.463,0.468,0.507,0.512,0.54,0.545,0.562,0.627,0.641,0.644,0.647,0.649,0.696,0.701,0.729,0.767,0.814,0.83,0.833,0.836,0.855,0.86,0.89,0.899,0.915,0.918,0.926,0.964,0.975));	
		if (run==9) daysToTest = new ArrayList<Double>(Arrays.asList(0.033,0.038,0.055,0.068,0.082,0.088,0.132,0.142,0.156,0.17,0.227,0.236,0.238,0.268,0.274,0.29,0.296,0.318,0.329,0.337,0.345,0.373,0.381,0.416,0.422,0.43,0.444,0.452,0.471,0.504,0.512,0.515,0.54,0.542,0.589,0.622,0.638,0.655,0.66,0.674,0.69,0.696,0.707,0.723,0.726,0.734,0.745,0.751,0.784,0.803,0.847,0.858,0.912,0.926,0.967));	
		if (run==10) daysToTest = new ArrayList<Double>(Arrays.asList(0.005,0.025,0.038,0.063,0.077,0.082,0.142,0.156,0.167,0.173,0.184,0.195,0.203,0.205,0.208,0.219,0.227,0.238,0.29,0.293,0.389,0.4,0.408,0.447,0.493,0.507,0.523,0.54,0.597,0.608,0.655,0.668,0.671,0.71,0.718,0.723,0.734,0.762,0.764,0.775,0.825,0.833,0.866,0.874,0.877,0.89,0.896,0.904,0.934,0.94,0.948,0.962,0.97,0.981,0.992));
		if (run==100) daysToTest = new ArrayList<Double>(Arrays.asList(0.005,0.167,0.203,0.389,0.523,0.655,0.764,0.775,0.874,0.94));
		
		System.out.println(algorithm);
		
		try {
			// Fills `idplants` from index 1 with the ids of the hourly table. The array has 49
			// slots, so more than 48 distinct ids would throw ArrayIndexOutOfBoundsException.
			idplants();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		//START - Neighborhood computation
		double[][] km_dist = new double[maxplant+1][maxplant+1];
		
		ResultSet rs = Main.db.selectQuery("SELECT idplant,lat,lon FROM plants_nrel ORDER BY idplant");
		
		int c=0;
		
		// Coordinates are stored from index 0 in `idplant` order. Slots that receive no row stay
		// at 0.
		double [] latitude = new double [maxplant+1];
		double [] longitude = new double [maxplant+1];
		//dai dati di localizzazione calcola la matrice di distanza
		try {
			while (rs.next()) {
				latitude[c] = rs.getDouble(2);
				longitude[c] = rs.getDouble(3);
				c++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Builds a full symmetric kilometre matrix with `DistanceCalculator` and tracks its
		// largest entry in `maxDist`. The loop covers all 49 slots, so unfilled slots give
		// distances to the point (0, 0).
		maxDist=0;
		for (int lat=0; lat<latitude.length; lat++){
			for (int lon=0; lon<longitude.length; lon++){
				km_dist[lat][lon] = DistanceCalculator.distance(latitude[lat], longitude[lat], latitude[lon], longitude[lon], "K");
				// Distances under 0.01 km and NaN results become exactly 0. The diagonal and
				// coincident plants therefore read as zero, and NaN cannot reach `maxDist`.
				if (km_dist[lat][lon]< 0.01 || Double.isNaN(km_dist[lat][lon])) km_dist[lat][lon] = 0.0;
				if ( km_dist[lat][lon]>maxDist) maxDist = km_dist[lat][lon];
				System.out.print(km_dist[lat][lon]+"\t");
			}
			System.out.println();
			
		}
		
		// The matrix is shared through the static field rather than returned.
		neighborhood_dist = km_dist;
		System.out.println("Max Distance: "+maxDist);
		//END - Neighborhood computation
		
		//(Re)create tables for predictions and errors
		if (init == 1){
			// Only with `init` == 1 are all four result tables dropped and recreated empty.
			// Otherwise they must already exist, because the later DELETE and INSERT statements
			// assume them.
			Main.db.insertQuery("DROP TABLE IF EXISTS predictions_nn, error_nn_daily_plant, execution_time, execution_time_total");	
			Main.db.insertQuery("CREATE TABLE predictions_nn (criteria text, setting integer, run integer, flagwindow integer, parzendim integer, lambda double precision, kernelsize double precision, idplant double precision, day double precision, hour integer, prediction double precision, measured double precision)");
			Main.db.insertQuery("CREATE TABLE error_nn_daily_plant (criteria text, setting integer, irr text, run integer, flagwindow integer, parzendim integer, lambda double precision, kernelsize double precision, plant double precision, day double precision, rmse double precision, rrmse double precision, mape double precision, mae double precision, r2 double precision)");
			Main.db.insertQuery("CREATE TABLE execution_time (id integer, dataset integer, criteria text, run integer, flagwindow integer, parzendim integer,exectime bigint)");
			Main.db.insertQuery("CREATE TABLE execution_time_total (id integer, dataset integer, criteria text, run integer, flagwindow integer, parzendim integer,exectime bigint)");
		}
		
		
		// These are the hourly feature columns. Position matters, because the column order in each
		// SELECT follows this list.
		ArrayList<String> baseHourly = new ArrayList<String>(Arrays.asList("idplant", "lat", "lon", "day", "ora", "temperature", "altitude", "azimuth", "pressure", "windspeed", "humidity", "icon", "dewpoint", "windbearing", "cloudcover"));
		ArrayList<String> baseDaily = new ArrayList<String>(Arrays.asList("idplant", "lat", "lon", "day"));
		// Appends numbered copies 2 through 20 of the ten weather fields, giving 4 + 19 × 10 = 194
		// daily column names.
		for (int i=2;i<=20;i++){
			baseDaily.add("temperature"+i);
			baseDaily.add("altitude"+i);
			baseDaily.add("azimuth"+i);
			baseDaily.add("pressure"+i);
			baseDaily.add("windspeed"+i);
			baseDaily.add("humidity"+i);
			baseDaily.add("icon"+i);
			baseDaily.add("dewpoint"+i);
			baseDaily.add("windbearing"+i);
			baseDaily.add("cloudcover"+i);
		}
		
		
		System.out.println("Executing with "+evaluation+" criteria");
		
	

		// Copies the hourly list and removes location and time columns, leaving 11 inputs.
		// Removing "ageinmonths" changes nothing here, since `ArrayList.remove(Object)` returns
		// false for an absent element.
		ArrayList<String> baseHourlyNoTimeNoSpatial = new ArrayList<String>();
		baseHourlyNoTimeNoSpatial.addAll(baseHourly);
		baseHourlyNoTimeNoSpatial.remove("lat");
		baseHourlyNoTimeNoSpatial.remove("lon");
		baseHourlyNoTimeNoSpatial.remove("ageinmonths");
		baseHourlyNoTimeNoSpatial.remove("day");
		baseHourlyNoTimeNoSpatial.remove("ora");
		
		ArrayList<String> baseDailyNoTimeNoSpatial = new ArrayList<String>();
		baseDailyNoTimeNoSpatial.addAll(baseDaily);
		baseDailyNoTimeNoSpatial.remove("lat");
		baseDailyNoTimeNoSpatial.remove("lon");
		baseDailyNoTimeNoSpatial.remove("ageinmonths");
		baseDailyNoTimeNoSpatial.remove("day");
		baseDailyNoTimeNoSpatial.remove("ora");
		
		// Setting 1 trains on the 11 reduced inputs, giving 11 inputs and 8 hidden units,
		// predicting one day ahead without cyclic encoding.
		hourly(baseHourlyNoTimeNoSpatial, 1, 1, 0, criteria);		//con angoli solari
		
		// Setting 100 trains on all 15 hourly columns, so `nInt` = (15 + 1) × 2 / 3 = 10.
		hourly(baseHourly, 100, 1, 0, criteria);
		
	}
	
	
	/**
	 * Overwrites `idplants` from index 1 in ascending order. Index 0 is never written, and slots
	 * past the last id keep values from earlier calls. The callers' plant loops start at 1 for
	 * this reason.
	 */
	public static void idplants(String table) throws SQLException{
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idplant) FROM "+table+" ORDER BY idplant");
		int i=1;
		while (rs.next()) {
			idplants[i] = rs.getDouble("idplant");
			i++;
		}
	}
	
	public static void idplants() throws SQLException{
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idplant) FROM nrel_dataset_hourly ORDER BY idplant");
		int i=1;
		while (rs.next()) {
			idplants[i] = rs.getDouble("idplant");
			i++;
		}
	}
	
	
	/**
	 * Returns the distinct `day` values of table `t` in ascending order. On SQLException it prints
	 * the trace and returns the days read so far.
	 */
	public static ArrayList<Double> getDays(String t){
		ArrayList<Double> out = new ArrayList<Double>();
		String d = "SELECT DISTINCT day FROM "+t+" ORDER BY day ASC";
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
	
	// Similarity in [.., 1] between two days of the year, taking the year wrap-around into account
	public static double cyclicDistance(int d1, int d2){
		
		// Swaps so that d1 ≥ d2. After this, `dist1` is the forward gap and `dist2` = 366 − gap is
		// the gap going round the end of the year.
		if (d1<d2) { int d1_t=d1; d1=d2; d2=d1_t; }
		
		double  dist1 = Math.abs(d1-d2);
		double  dist2 = Math.abs(-1*d1+d2+366);
		
		double  mod1 = dist1%366;
		double  mod2 = dist2%366;
		
		double min=0;
		double max=183;
		
		double n;
		
		// Keeps the shorter way round and scales by 183 (half of 366), then inverts. For example,
		// days 360 and 10 give gaps 350 and 16; 16 / 183 ≈ 0.087, so the result is ≈ 0.913. Equal
		// days give 1, and days 183 apart give 0.
		if (mod1<mod2){
			n  = (mod1- min) / (max - min);
			n = 1 - n ;
		} else {
			n  = (mod2- min) / (max - min);
			n = 1 - n ;
		}
		
		return n;
	}
	
	
	
	/**
	 * Reads distinct (anno, day) pairs ordered by year and then day, but returns only `day`. A day
	 * value present in several years therefore appears once per year, in year order.
	 */
	public static ArrayList<Double> getDoubleDays(String t){
		ArrayList<Double> out = new ArrayList<Double>();
		String d = "SELECT DISTINCT anno,day FROM "+t+" ORDER BY anno,day ASC";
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
	 * Daily counterpart of `hourly`. Each row predicts the 19 columns `power2`–`power20` at once,
	 * so `nOut` is 19 and the output columns follow the inputs in the SELECT.
	 */
	public static void daily(ArrayList<String> trainFields,int setting, int cyclic, int criteria){
		String trainingTable = "nrel_dataset_daily";
		try {
			idplants(trainingTable);
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		
		System.out.println("Executing setting "+setting+"...");
		
		String q = "";
		for (String s : trainFields){
			q+= s+", ";
		}
		for (int i=2;i<=20;i++) q+=" power"+i+", ";
		// Removes the trailing ", " left by the loop, so `q` ends with `power20`.
		q=q.substring(0, q.length()-2);
		
		
		System.out.println(setting);
		System.out.println(q);
		System.out.println();
		
		//Create the training table and execute tests for each day
		Main.db.insertQuery("DROP TABLE IF EXISTS training_daily_nn_"+run+"_"+criteria);
		// Settings below 100 append `day` because their fields lack it, and the test queries
		// filter on it. Setting 100 fields already hold `day`, and repeating it would duplicate a
		// column name in CREATE TABLE AS.
		if (setting < 100) Main.db.insertQuery("CREATE TABLE training_daily_nn_"+run+"_"+criteria+" AS SELECT "+q+",data,day FROM "+trainingTable);
		else Main.db.insertQuery("CREATE TABLE training_daily_nn_"+run+"_"+criteria+" AS SELECT "+q+",data FROM "+trainingTable);
		// The key needs each (`idplant`, `data`) pair to be unique in the source table, or the
		// ALTER fails.
		Main.db.insertQuery("ALTER TABLE training_daily_nn_"+run+"_"+criteria+" ADD PRIMARY KEY (idplant, data)");
		
		if (algorithm==4){
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting="+setting+" AND criteria='"+evaluation.toString()+"'");
			Main.db.insertQuery("DELETE FROM predictions_clus WHERE setting="+setting+" AND criteria='"+evaluation.toString()+"'");
		} else {
			// Clears earlier rows for this exact configuration, so rerunning the same setting does
			// not duplicate results.
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE run="+run+" AND setting="+setting+" AND criteria='"+evaluation.toString()+"' AND parzendim="+parzenDim+" AND lambda="+lambda+" AND kernelsize="+kernelSize);
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE run="+run+" AND setting="+setting+" AND criteria='"+evaluation.toString()+"' AND parzendim="+parzenDim+" AND lambda="+lambda+" AND kernelsize="+kernelSize);	
		}
		
		getDays(trainingTable);
		
		int nIn = trainFields.size();
		int nOut = 19;
		// Hidden layer size is two thirds of inputs plus outputs, with integer division. For
		// example, 194 inputs give (194 + 19) × 2 / 3 = 142.
		int nInt = (nIn+nOut) *2/3;
		
		for (int cD=0; cD<daysToTest.size(); cD++){
			//CREO IL TRAINING
			String tQ="";
			// Training rows are only those strictly before the test day, so the test day's data is
			// never trained on.
			tQ = "SELECT "+q+" FROM training_daily_nn_"+run+"_"+criteria +" WHERE day<"+daysToTest.get(cD)+" ORDER BY day";
			
			String tCount="";
			int numRows=0;
			
			// In window mode the number of qualifying rows is counted first and handed to
			// `trainLIMIT`. Otherwise `numRows` stays 0 and `trainNEW` is used.
			if (window ==1){
				try {
					tCount = "SELECT COUNT(*) FROM training_daily_nn_"+run+"_"+criteria+" WHERE day<'"+daysToTest.get(cD)+"'";
					ResultSet rc = Main.db.selectQuery(tCount);
					rc.next();
					numRows = rc.getInt(1);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
					
	
			
			int currentDay = (int) Math.round(daysToTest.get(cD)*365+1);
			System.out.println("Training and testing network...");
			
			
			if (window == 0) Training.trainNEW(nIn, nInt, nOut, tQ, setting);	
			else if (window == 1) Training.trainLIMIT(nIn, nInt, nOut, tQ, setting, numRows);
			
			
			System.out.println("Testing day "+currentDay+" for plant:");
			
			if (algorithm != 4){
				// Tests each plant separately on the single test day. A network trained for that
				// day is reused for all plants.
				for (int plant=1; plant<idplants.length; plant++){
					String t = "SELECT "+q+" FROM training_daily_nn_"+run+"_"+criteria+" WHERE idplant="+idplants[plant];
					
					double[] testDays=null;
					
					testDays = new double[1];
					testDays[0] = daysToTest.get(cD);
					
					t +=" AND day="+daysToTest.get(cD)+" ORDER BY day ASC";
					
					System.out.print(plant+" ");
					double [] err = Training.testData(nIn, nOut, t, setting, run, idplants[plant], testDays);
					// A row is stored only if RMSE, MAPE and MAE are all numbers. `rrmse` and `r2`
					// are always written as 0, and the plant column gets the loop index, not
					// `idplants[plant]`.
					if (!Double.isNaN(err[0]) && !Double.isNaN(err[2]) && !Double.isNaN(err[3])){
						String i="INSERT INTO error_nn_daily_plant (criteria, setting, irr, run, flagwindow, parzendim, lambda, kernelsize, plant, day, rmse, rrmse, mape, mae, r2) VALUES ('"+evaluation.toString()+"',"+setting+", 'altitude_azimuth', "+run+", "+window +","+parzenDim+","+lambda+","+kernelSize+","+plant+", "+daysToTest.get(cD)+", "+err[0]+",0,"+err[2]+","+err[3]+",0)";
						Main.db.insertQuery(i);
					}
				}
			}
				
			System.out.println();
		}
		
		System.out.println();
		System.out.println();
		
		// The per-run training table is dropped at the end, so its name can be reused by the next
		// call with the same run and criteria.
		Main.db.insertQuery("DROP TABLE IF EXISTS training_daily_nn_"+run+"_"+criteria);
	}
	
	
	
	
	/**
	 * Hourly version of the train-then-test loop, with one `power` output per row. `daysAhead` set
	 * to 1 tests each listed day alone. Set to 2, it tests each day together with the next listed
	 * day.
	 */
	public static void hourly(ArrayList<String> trainFields,int setting, int daysAhead, int cyclic, int criteria){
		
		// The numbers are written out in plain decimals, never in scientific notation, and their
		// dots become underscores so they can sit inside a table name. For example,
		// run 1, criteria 3, `parzenDim` 10, lambda 0.5 and `kernelSize` 1.0 give
		// `training_hourly_nn_nrel_1_3_10_0_5_1_0`. Each configuration thus gets its own table.
		String lambdaS = BigDecimal.valueOf(lambda).toPlainString().replace(".", "_");
		String kernelSizeS = BigDecimal.valueOf(kernelSize).toPlainString().replace(".", "_");
		
		
		System.out.println("Executing setting "+setting+"...");
		String trainingTable = "nrel_dataset_hourly";
		try {
			idplants(trainingTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		String q = "";
		String qT = "";
		for (String s : trainFields){
			q+= s+", ";
		}
		// `power` is the last selected column, after the `nIn` inputs, matching `nOut` = 1.
		q+=" power";
		
		
		System.out.println(setting);
		System.out.println(q);
		System.out.println(qT);
		System.out.println();
		
		//Create the training table and execute tests for each day
		Main.db.insertQuery("DROP TABLE IF EXISTS "+"training_hourly_nn_nrel"+"_"+run+"_"+criteria+"_"+parzenDim+"_"+lambdaS+"_"+kernelSizeS);
		// The ≥ 100 branch appends only `data` because its fields (the full hourly list) already
		// include `day` and `ora`. Repeating them would duplicate column names.
		if (setting < 100) Main.db.insertQuery("CREATE TABLE "+"training_hourly_nn_nrel"+"_"+run+"_"+criteria+"_"+parzenDim+"_"+lambdaS+"_"+kernelSizeS+" AS SELECT "+q+",data,day,ora FROM "+trainingTable);
		else Main.db.insertQuery("CREATE TABLE "+"training_hourly_nn_nrel"+"_"+run+"_"+criteria+"_"+parzenDim+"_"+lambdaS+"_"+kernelSizeS+" AS SELECT "+q+",data FROM "+trainingTable);
		Main.db.insertQuery("ALTER TABLE "+"training_hourly_nn_nrel"+"_"+run+"_"+criteria+"_"+parzenDim+"_"+lambdaS+"_"+kernelSizeS+" ADD PRIMARY KEY (idplant, data)");
		
		if (algorithm==4){
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting="+setting+" AND criteria='"+evaluation.toString()+"'");
			Main.db.insertQuery("DELETE FROM predictions_clus WHERE setting="+setting+" AND criteria='"+evaluation.toString()+"'");
		} else {
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE run="+run+" AND setting="+setting+" AND criteria='"+evaluation.toString()+"' AND parzendim="+parzenDim+" AND lambda="+lambda+" AND kernelsize="+kernelSize);
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE run="+run+" AND setting="+setting+" AND criteria='"+evaluation.toString()+"' AND parzendim="+parzenDim+" AND lambda="+lambda+" AND kernelsize="+kernelSize);
		}
		
		getDays(trainingTable);
		
		int nIn = trainFields.size();
		int nOut = 1;
		int nInt = (nIn+nOut) *2/3;
		
		int max=0;
		
		// With `daysAhead` set to 2, the last day is skipped so that `cD + 1` stays inside
		// `daysToTest`. Any other value leaves `max` at 0 and no day is run.
		if (daysAhead==1) max = daysToTest.size();
		if (daysAhead==2) max = daysToTest.size()-1;
		
		for (int cD=0; cD<max; cD++){
			long start = System.currentTimeMillis();
			//CREO IL TRAINING
			
			int currentDay = (int) Math.round(daysToTest.get(cD)*365+1);
			System.out.println("Day:"+currentDay);
			
			String tQ="";
			// Trains only on rows from days earlier than the current test day, ordered by day.
			tQ = "SELECT "+q+" FROM training_hourly_nn_nrel"+"_"+run+"_"+criteria+"_"+parzenDim+"_"+lambdaS+"_"+kernelSizeS+" WHERE day<"+daysToTest.get(cD)+" ORDER BY day";
			
			String tCount="";
			int numRows=0;
			
			if (window ==1){
				try {
					tCount = "SELECT COUNT(*) FROM "+"training_hourly_nn_nrel"+"_"+run+"_"+criteria+"_"+parzenDim+"_"+lambdaS+"_"+kernelSizeS+" WHERE day<'"+daysToTest.get(cD)+"'";
					ResultSet rc = Main.db.selectQuery(tCount);
					rc.next();
					numRows = rc.getInt(1);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
					
			System.out.println("Training and testing network...");
			System.out.println("TRAINING:");
			System.out.println(tQ);
			
			if (window == 0) Training.trainNEW(nIn, nInt, nOut, tQ, setting);
			else if (window == 1) Training.trainLIMIT(nIn, nInt, nOut, tQ, setting, numRows);
			
			System.out.println("Testing day "+currentDay+" for plant:");
			
			//CREO IL TESTING
			String tClus = "SELECT "+q+" FROM "+"training_hourly_nn_nrel"+"_"+run+"_"+criteria+"_"+parzenDim+"_"+lambdaS+"_"+kernelSizeS+" WHERE day="+daysToTest.get(cD)+" ORDER BY idplant, data ASC";
			System.out.println(tClus);
			
			if (algorithm != 4){
				for (int plant=1; plant<idplants.length; plant++){
					String t = "SELECT "+q+" FROM "+"training_hourly_nn_nrel"+"_"+run+"_"+criteria+"_"+parzenDim+"_"+lambdaS+"_"+kernelSizeS+" WHERE idplant="+idplants[plant];
					
					double[] testDays=null;
					// The test query takes only this plant's rows for the test day or days, in day
					// and hour order. `testDays` carries the same day values to `testData`.
					if (daysAhead==1){
						testDays = new double[1];
						testDays[0] = daysToTest.get(cD);
						
						
						t +=" AND day="+daysToTest.get(cD)+" ORDER BY day, ora ASC";
					}
					if (daysAhead==2){
						testDays = new double[2];
						testDays[0] = daysToTest.get(cD);
						testDays[1] = daysToTest.get(cD+1);
						
						t +=" AND (day="+daysToTest.get(cD)+" OR day="+daysToTest.get(cD+1)+") ORDER BY day, ora ASC";
					}
					
					
					double [] err = Training.testData(nIn, nOut, t, setting, run, idplants[plant], testDays);
					
					// Only RMSE is checked for NaN here, unlike the daily loop. The insert layout
					// matches `daily`: index 0 is RMSE, 2 is MAPE and 3 is MAE, with `rrmse` and
					// `r2` set to 0.
					if (!Double.isNaN(err[0])){
						String i="INSERT INTO error_nn_daily_plant (criteria, setting, irr, run, flagwindow, parzendim, lambda, kernelsize, plant, day, rmse, rrmse, mape, mae, r2) VALUES ('"+evaluation.toString()+"',"+setting+", 'altitude_azimuth', "+run+", "+window +","+parzenDim+","+lambda+","+kernelSize+","+plant+", "+daysToTest.get(cD)+", "+err[0]+",0,"+err[2]+","+err[3]+",0)";
						
						Main.db.insertQuery(i);
					}
				}
			}
			
			System.out.println();
			
			// Integer division gives whole seconds per test day, covering training plus all plant
			// tests. This is logged to `execution_time` with the dataset from `Main`.
			long end = (System.currentTimeMillis() - start)/1000;
			System.out.println("Iteration done in "+end+" seconds");
			
			String i="INSERT INTO execution_time (dataset, criteria, run, flagwindow, parzendim, exectime) VALUES ("+Main.dataset+",'"+evaluation.toString()+"',"+run+", "+window+","+parzenDim+", "+(end)+")";
			Main.db.insertQuery(i);
		}
		
		System.out.println();
		System.out.println();
		
		Main.db.insertQuery("DROP TABLE IF EXISTS "+"training_hourly_nn_nrel"+"_"+run+"_"+criteria+"_"+parzenDim+"_"+lambdaS+"_"+kernelSizeS);
	}
	
	
	
	/**
	 * Draws 125 distinct days at random without replacement, removing each pick from `out`, and
	 * returns them sorted. With fewer than 125 days, `nextInt(0)` throws IllegalArgumentException
	 * once `out` empties. The unseeded `Random` gives a different sample each call.
	 */
	public static ArrayList<Double> getTestDaysStatic(String t){
		ArrayList<Double> out = new ArrayList<Double>();
		String d = "SELECT DISTINCT day FROM "+t+" ORDER BY day ASC";
		ResultSet rs=Main.db.selectQuery(d);
		try {
			while (rs.next()) {
				Double data = rs.getDouble("day");
				out.add(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		ArrayList<Double> rand_out = new ArrayList<Double>();
		Random r = new Random();
		
		for (int i=0; i<125; i++){
			int ind = r.nextInt(out.size());
			rand_out.add(out.get(ind));
			out.remove(ind);
		}
		
		Collections.sort(rand_out);
		
		return rand_out;
	}
	
	
	
	
	/**
	 * Prints a fresh sample as a quoted, comma-separated list followed by its size (125).
	 */
	public static void main(String [] args){
		
		Main.loadDB(0);
		
		ArrayList<Double> gt = getTestDaysStatic("nrel_dataset_hourly");
		for (Double g : gt){
			System.out.print("\""+g+"\", ");
		}
		System.out.println();
	
		System.out.println(gt.size());
		
	}
}
