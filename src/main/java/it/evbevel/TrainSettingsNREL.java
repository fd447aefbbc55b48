/*
 * Runs forecasting experiments over per-plant data held in a database. execute picks a fixed list
 * of test days for the given run, loads the plant ids, builds many column lists and passes each
 * one to hourly or h48; daily follows the same pattern but execute does not call it. Each of these
 * methods copies the chosen columns into a work table, then walks the test days in order, training
 * on every earlier day and testing one day per plant. Algorithms 0 to 3 train and test through
 * Training and store error rows; algorithm 4 writes ARFF and settings files, runs an external jar
 * and reads its prediction file back. The static fields algorithm, run, daysToTest and idplants
 * are shared state, so execute must fill them before the per-setting methods run.
 */
package it.evbevel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class TrainSettingsNREL
{
	/**
	 * Set by execute and read by every experiment method. algorithm chooses the trainer: 0 to 3 go
	 * through Training and 4 goes through the external jar. run chooses the test-day list, is
	 * stored with each result row, and also changes which rows appendRows selects.
	 */
	public static int algorithm, run;
	/**
	 * Passed unchanged as the last argument to every Training.trainBatch* call.
	 */
	public static double minErr = 0.01;
	
	/**
	 * Capacity for plant ids; idplants is sized maxplant+1 because it is filled from index 1, so
	 * with 48 the usable slots are 1 to 48.
	 */
	public static int maxplant = 48;
	/**
	 * Index 0 is never written by idplants() and never read, since every plant loop starts at 1;
	 * slots not filled from the database stay 0.0.
	 */
	public static double[] idplants = new double[maxplant+1];
	/**
	 * Test days are stored as fractions of a year, and the code turns each one into a day number
	 * with round(day*365+1), e.g. 0.003*365+1 = 2.095, which rounds to 2. Every list assigned in
	 * this file is ascending, which the "day <" training filter and the between-days slices in
	 * appendRows depend on.
	 */
	public static ArrayList<Double> daysToTest = new ArrayList<Double>();
	
	/**
	 * Only prints the day pairs that h48 tests together: index 1 with index 2, index 3 with index
	 * 4, and so on. Index 0 is never printed.
	 */
	public static void main(String[] args)
	{
		daysToTest = new ArrayList<Double>(Arrays.asList(0.003, 0.005, 0.008, 0.011, 0.014, 0.016, 0.019, 0.022, 0.025, 0.027, 0.03, 0.033, 0.036, 0.038, 0.041, 0.044, 0.047, 0.049, 0.052, 0.055, 0.058, 0.06, 0.063, 0.066, 0.068, 0.071, 0.074, 0.077, 0.079, 0.082, 0.085, 0.088, 0.09, 0.093, 0.096, 0.099, 0.101, 0.104, 0.107, 0.11, 0.112, 0.115, 0.118, 0.121, 0.123, 0.126, 0.129, 0.132, 0.134, 0.137, 0.14, 0.142, 0.145, 0.148, 0.151, 0.153, 0.156, 0.159, 0.164, 0.167, 0.17, 0.173, 0.175, 0.178, 0.181, 0.184, 0.186, 0.189, 0.192, 0.195, 0.197, 0.2, 0.203, 0.205, 0.208, 0.211, 0.214, 0.216, 0.219, 0.222, 0.225, 0.227, 0.23, 0.233, 0.236, 0.238, 0.241, 0.244, 0.247, 0.249, 0.252, 0.255, 0.258, 0.26, 0.263, 0.266, 0.268, 0.271, 0.274, 0.277, 0.279, 0.282, 0.285, 0.288, 0.29, 0.293, 0.296, 0.299, 0.301, 0.304, 0.307, 0.31, 0.312, 0.315, 0.318, 0.321, 0.323, 0.326, 0.329, 0.332, 0.334, 0.337, 0.34, 0.342, 0.345));
		// Reused on every pass, so each printed pair overwrites the previous one.
		double[] testDays = new double[2];
		
		// The step of 2 starting at 1 is the same walk h48 uses, with cD+1 read as the second day
		// of each pair.
		for(int cD = 1; cD < daysToTest.size(); cD+=2)
		{
			testDays[0] = daysToTest.get(cD);
			testDays[1] = daysToTest.get(cD+1);
			
			System.out.print(testDays[0] + " " + testDays[1] + "\n");
		}
	}
	
	/**
	 * Prepares the shared state and then runs a fixed group of settings. The setting number is
	 * stored with every result row, and it also changes the work-table layout: settings below 100
	 * get an extra day (and, for hourly, ora) column copied next to the features.
	 */
	public static void execute(int alg, int r)
	{
		algorithm = alg;
		run = r;
		
		// Runs 1 to 5 each replace daysToTest with their own ascending list. Any other run value
		// keeps the list already held, which starts empty, and an empty list makes every test loop
		// run zero times.
		if(run == 1)
			daysToTest = new ArrayList<Double>(Arrays.asList(0.003, 0.005, 0.008, 0.011, 0.014, 0.016, 0.019, 0.022, 0.025, 0.027, 0.03, 0.033, 0.036, 0.038, 0.041, 0.044, 0.047, 0.049, 0.052, 0.055, 0.058, 0.06, 0.063, 0.066, 0.068, 0.071, 0.074, 0.077, 0.079, 0.082, 0.085, 0.088, 0.09, 0.093, 0.096, 0.099, 0.101, 0.104, 0.107, 0.11, 0.112, 0.115, 0.118, 0.121, 0.123, 0.126, 0.129, 0.132, 0.134, 0.137, 0.14, 0.142, 0.145, 0.148, 0.151, 0.153, 0.156, 0.159, 0.164, 0.167, 0.17, 0.173, 0.175, 0.178, 0.181, 0.184, 0.186, 0.189, 0.192, 0.195, 0.197, 0.2, 0.203, 0.205, 0.208, 0.211, 0.214, 0.216, 0.219, 0.222, 0.225, 0.227, 0.23, 0.233, 0.236, 0.238, 0.241, 0.244, 0.247, 0.249, 0.252, 0.255, 0.258, 0.26, 0.263, 0.266, 0.268, 0.271, 0.274, 0.277, 0.279, 0.282, 0.285, 0.288, 0.29, 0.293, 0.296, 0.299, 0.301, 0.304, 0.307, 0.31, 0.312, 0.315, 0.318, 0.321, 0.323, 0.326, 0.329, 0.332, 0.334, 0.337, 0.34, 0.342, 0.345));
		
		if(run == 2)
			daysToTest = new ArrayList<Double>(Arrays.asList(0.003, 0.022, 0.033, 0.044, 0.049, 0.055, 0.058, 0.068, 0.074, 0.09, 0.112, 0.115, 0.118, 0.121, 0.142, 0.148, 0.156, 0.181, 0.203, 0.214, 0.219, 0.222, 0.227, 0.238, 0.241, 0.247, 0.249, 0.26, 0.277, 0.29, 0.299, 0.304, 0.315, 0.318, 0.321, 0.323, 0.326, 0.329, 0.334, 0.345, 0.364, 0.37, 0.386, 0.397, 0.403, 0.411, 0.422, 0.427, 0.436, 0.441, 0.458, 0.46, 0.466, 0.474, 0.477, 0.485, 0.488, 0.49, 0.496, 0.501, 0.521, 0.532, 0.534, 0.545, 0.548, 0.553, 0.578, 0.586, 0.592, 0.595, 0.597, 0.603, 0.605, 0.627, 0.638, 0.652, 0.655, 0.663, 0.668, 0.674, 0.688, 0.707, 0.712, 0.715, 0.721, 0.729, 0.737, 0.742, 0.753, 0.756, 0.762, 0.773, 0.784, 0.786, 0.789, 0.805, 0.808, 0.816, 0.819, 0.825, 0.827, 0.83, 0.838, 0.852, 0.855, 0.86, 0.866, 0.874, 0.877, 0.885, 0.89, 0.901, 0.907, 0.912, 0.94, 0.953, 0.956, 0.962, 0.97, 0.973, 0.975, 0.989, 0.995, 0.997, 1.0));

		if(run == 3)
			daysToTest = new ArrayList<Double>(Arrays.asList(0.005, 0.008, 0.016, 0.019, 0.022, 0.038, 0.06, 0.068, 0.071, 0.082, 0.085, 0.09, 0.096, 0.101, 0.112, 0.137, 0.142, 0.148, 0.151, 0.156, 0.159, 0.173, 0.178, 0.197, 0.222, 0.23, 0.236, 0.258, 0.271, 0.274, 0.277, 0.288, 0.29, 0.296, 0.304, 0.307, 0.318, 0.323, 0.348, 0.367, 0.37, 0.386, 0.395, 0.419, 0.422, 0.43, 0.438, 0.441, 0.444, 0.447, 0.458, 0.468, 0.479, 0.485, 0.488, 0.49, 0.496, 0.499, 0.51, 0.515, 0.518, 0.521, 0.523, 0.526, 0.529, 0.534, 0.537, 0.54, 0.542, 0.562, 0.564, 0.575, 0.584, 0.595, 0.597, 0.6, 0.605, 0.611, 0.619, 0.625, 0.627, 0.63, 0.638, 0.641, 0.649, 0.663, 0.677, 0.679, 0.688, 0.69, 0.696, 0.701, 0.704, 0.71, 0.718, 0.721, 0.742, 0.756, 0.762, 0.773, 0.781, 0.784, 0.8, 0.805, 0.814, 0.838, 0.849, 0.858, 0.871, 0.877, 0.879, 0.882, 0.888, 0.901, 0.907, 0.91, 0.912, 0.923, 0.926, 0.932, 0.953, 0.959, 0.981, 0.984, 0.989));
		
		if(run == 4)
			daysToTest = new ArrayList<Double>(Arrays.asList(0.014, 0.016, 0.025, 0.033, 0.036, 0.047, 0.06, 0.063, 0.071, 0.079, 0.082, 0.085, 0.096, 0.104, 0.11, 0.129, 0.137, 0.142, 0.148, 0.156, 0.184, 0.186, 0.192, 0.195, 0.203, 0.205, 0.211, 0.214, 0.216, 0.23, 0.249, 0.252, 0.268, 0.274, 0.29, 0.296, 0.31, 0.315, 0.318, 0.326, 0.329, 0.332, 0.337, 0.342, 0.353, 0.356, 0.359, 0.367, 0.37, 0.395, 0.408, 0.411, 0.419, 0.427, 0.436, 0.449, 0.466, 0.468, 0.485, 0.488, 0.493, 0.496, 0.499, 0.518, 0.523, 0.537, 0.545, 0.548, 0.559, 0.562, 0.573, 0.581, 0.586, 0.589, 0.592, 0.597, 0.603, 0.611, 0.619, 0.625, 0.627, 0.636, 0.66, 0.663, 0.666, 0.674, 0.693, 0.701, 0.707, 0.718, 0.726, 0.737, 0.74, 0.748, 0.751, 0.753, 0.759, 0.764, 0.77, 0.781, 0.792, 0.795, 0.811, 0.814, 0.847, 0.852, 0.855, 0.86, 0.863, 0.868, 0.882, 0.885, 0.888, 0.89, 0.915, 0.918, 0.926, 0.934, 0.937, 0.94, 0.962, 0.964, 0.97, 0.992, 0.997));
		
		if(run == 5)
			daysToTest = new ArrayList<Double>(Arrays.asList(0.008, 0.036, 0.041, 0.047, 0.058, 0.063, 0.068, 0.071, 0.09, 0.096, 0.101, 0.115, 0.118, 0.123, 0.126, 0.134, 0.137, 0.156, 0.164, 0.17, 0.175, 0.186, 0.197, 0.205, 0.216, 0.236, 0.241, 0.255, 0.263, 0.282, 0.288, 0.299, 0.304, 0.307, 0.323, 0.326, 0.342, 0.345, 0.367, 0.375, 0.381, 0.389, 0.397, 0.4, 0.403, 0.416, 0.422, 0.425, 0.427, 0.43, 0.438, 0.447, 0.471, 0.477, 0.479, 0.496, 0.499, 0.504, 0.512, 0.515, 0.523, 0.532, 0.537, 0.556, 0.559, 0.562, 0.567, 0.578, 0.595, 0.603, 0.608, 0.611, 0.614, 0.625, 0.63, 0.641, 0.644, 0.649, 0.655, 0.658, 0.663, 0.677, 0.685, 0.688, 0.71, 0.712, 0.715, 0.721, 0.723, 0.737, 0.74, 0.742, 0.745, 0.753, 0.762, 0.767, 0.773, 0.781, 0.786, 0.789, 0.797, 0.805, 0.827, 0.83, 0.836, 0.844, 0.849, 0.852, 0.855, 0.858, 0.86, 0.874, 0.885, 0.896, 0.91, 0.912, 0.923, 0.929, 0.942, 0.959, 0.984, 0.989, 0.992, 0.997, 1.0));
		
		// Prints the chosen algorithm so the log shows which branch follows.
		System.out.println(algorithm);
		try {
			// A SQLException is only printed here. Execution continues with idplants holding
			// whatever it had, which is all 0.0 if it was never filled.
			idplants();
		} catch (SQLException e) { e.printStackTrace(); }
		
		// Hourly base columns are identity, position, day and hour ("ora") plus one reading of
		// each weather and sun-position value. Each list later becomes the SELECT list, and its
		// size becomes nIn for the network, so both the order and the count of names matter.
		ArrayList<String> baseHourly = new ArrayList<String>(Arrays.asList("idplant", "lat", "lon", "day", "ora", "temperature", "altitude", "azimuth", "pressure", "windspeed", "humidity", "icon", "dewpoint", "windbearing", "cloudcover"));
		// The daily and 48h bases start with only the four identifier columns; the loop below adds
		// their hourly values.
		ArrayList<String> baseDaily = new ArrayList<String>(Arrays.asList("idplant", "lat", "lon", "day"));
		ArrayList<String> base48h = new ArrayList<String>(Arrays.asList("idplant", "lat", "lon", "day"));
		// For hours 2 to 20, which is 19 hours, adds ten suffixed columns to each list, with the
		// 48h copies also ending in "_2". Each of the two lists therefore ends with 4 + 19*10 =
		// 194 names.
		for(int i = 2; i <= 20; i++)
		{
			baseDaily.add("temperature" + i);
			baseDaily.add("altitude" + i); baseDaily.add("azimuth" + i);
			baseDaily.add("pressure" + i);
			baseDaily.add("windspeed" + i);
			baseDaily.add("humidity" + i);
			baseDaily.add("icon" + i);
			baseDaily.add("dewpoint" + i);
			baseDaily.add("windbearing" + i);
			baseDaily.add("cloudcover" + i);
			
			base48h.add("temperature" + i + "_2");
			base48h.add("altitude" + i + "_2"); base48h.add("azimuth" + i + "_2");
			base48h.add("pressure" + i + "_2");
			base48h.add("windspeed" + i + "_2");
			base48h.add("humidity" + i + "_2");
			base48h.add("icon" + i + "_2");
			base48h.add("dewpoint" + i + "_2");
			base48h.add("windbearing" + i + "_2");
			base48h.add("cloudcover" + i + "_2");
		}
		// S variants drop lat and lon and then gain pcnm1 to pcnm30, e.g. the hourly list goes
		// from 15 to 15 - 2 + 30 = 43 names.
		ArrayList<String> baseHourlyS = new ArrayList<String>(); baseHourlyS.addAll(baseHourly);
		baseHourlyS.remove("lat"); baseHourlyS.remove("lon");
		ArrayList<String> baseDailyS = new ArrayList<String>(); baseDailyS.addAll(baseDaily);
		baseDailyS.remove("lat"); baseDailyS.remove("lon");
		ArrayList<String> base48hS = new ArrayList<String>(); base48hS.addAll(base48h);
		base48hS.remove("lat"); base48hS.remove("lon");
		// One loop appends the same 30 names to all three lists, keeping the S variants aligned.
		for(int s = 1; s <= 30; s++)
		{
			baseHourlyS.add("pcnm" + s);
			baseDailyS.add("pcnm" + s);
			base48hS.add("pcnm" + s);
		}
		
		// L variants drop lat and lon and add "i"-suffixed columns. The hourly list gets nine
		// unsuffixed names, while the daily and 48h lists get nine per hour in the loop below.
		ArrayList<String> baseHourlyL = new ArrayList<String>(); baseHourlyL.addAll(baseHourly);
		baseHourlyL.remove("lat"); baseHourlyL.remove("lon");
		baseHourlyL.addAll(Arrays.asList("tempi", "pressurei", "windspeedi", "humidityi", "dewpointi", "windbearingi", "cloudcoveri", "altitudei", "azimuthi"));
		ArrayList<String> baseDailyL = new ArrayList<String>(); baseDailyL.addAll(baseDaily);
		baseDailyL.remove("lat"); baseDailyL.remove("lon");
		ArrayList<String> base48hL = new ArrayList<String>(); base48hL.addAll(base48h);
		base48hL.remove("lat"); base48hL.remove("lon");
		for(int i = 2; i <= 20; i++)
		{
			baseDailyL.add("tempi" + i);
			baseDailyL.add("pressurei" + i);
			baseDailyL.add("windspeedi" + i);
			baseDailyL.add("humidityi" + i);
			baseDailyL.add("dewpointi" + i);
			baseDailyL.add("windbearingi" + i);
			baseDailyL.add("cloudcoveri" + i);
			baseDailyL.add("altitudei" + i); baseDailyL.add("azimuthi" + i);
			
			base48hL.add("tempi" + i + "_2");
			base48hL.add("pressurei" + i + "_2");
			base48hL.add("windspeedi" + i + "_2");
			base48hL.add("humidityi" + i + "_2");
			base48hL.add("dewpointi" + i + "_2");
			base48hL.add("windbearingi" + i + "_2");
			base48hL.add("cloudcoveri" + i + "_2");
			base48hL.add("altitudei" + i + "_2"); base48hL.add("azimuthi" + i + "_2");
		}
		
		// NoSpatial variants are just the base lists without lat and lon.
		ArrayList<String> baseHourlyNoSpatial = new ArrayList<String>(); baseHourlyNoSpatial.addAll(baseHourly);
		baseHourlyNoSpatial.remove("lat"); baseHourlyNoSpatial.remove("lon");
		ArrayList<String> baseDailyNoSpatial = new ArrayList<String>(); baseDailyNoSpatial.addAll(baseDaily);
		baseDailyNoSpatial.remove("lat"); baseDailyNoSpatial.remove("lon");
		ArrayList<String> base48hNoSpatial = new ArrayList<String>(); base48hNoSpatial.addAll(base48h);
		base48hNoSpatial.remove("lat"); base48hNoSpatial.remove("lon");
		
		// NoTime variants also remove day and ora. ArrayList.remove(Object) simply returns false
		// for a name that is absent ("ageinmonths" in every list, "ora" in the daily and 48h
		// lists), so those calls leave the list unchanged. The hourly result keeps 15 - 4 = 11
		// names.
		ArrayList<String> baseHourlyNoTimeNoSpatial = new ArrayList<String>(); baseHourlyNoTimeNoSpatial.addAll(baseHourly);
		baseHourlyNoTimeNoSpatial.remove("lat"); baseHourlyNoTimeNoSpatial.remove("lon"); baseHourlyNoTimeNoSpatial.remove("ageinmonths"); baseHourlyNoTimeNoSpatial.remove("day"); baseHourlyNoTimeNoSpatial.remove("ora");
		ArrayList<String> baseDailyNoTimeNoSpatial = new ArrayList<String>(); baseDailyNoTimeNoSpatial.addAll(baseDaily);
		baseDailyNoTimeNoSpatial.remove("lat"); baseDailyNoTimeNoSpatial.remove("lon"); baseDailyNoTimeNoSpatial.remove("ageinmonths"); baseDailyNoTimeNoSpatial.remove("day"); baseDailyNoTimeNoSpatial.remove("ora");
		ArrayList<String> base48hNoTimeNoSpatial = new ArrayList<String>(); base48hNoTimeNoSpatial.addAll(base48h);
		base48hNoTimeNoSpatial.remove("lat"); base48hNoTimeNoSpatial.remove("lon"); base48hNoTimeNoSpatial.remove("ageinmonths"); base48hNoTimeNoSpatial.remove("day"); base48hNoTimeNoSpatial.remove("ora");
		
		// Keeps lat and lon but drops the time columns.
		ArrayList<String> baseHourlyNoTimeLatLon = new ArrayList<String>(); baseHourlyNoTimeLatLon.addAll(baseHourly);
		 baseHourlyNoTimeLatLon.remove("ageinmonths"); baseHourlyNoTimeLatLon.remove("day"); baseHourlyNoTimeLatLon.remove("ora");
		ArrayList<String> baseDailyNoTimeLatLon = new ArrayList<String>(); baseDailyNoTimeLatLon.addAll(baseDaily);
		baseDailyNoTimeLatLon.remove("ageinmonths"); baseDailyNoTimeLatLon.remove("day"); baseDailyNoTimeLatLon.remove("ora");
		ArrayList<String> base48hNoTimeLatLon = new ArrayList<String>(); base48hNoTimeLatLon.addAll(base48h);
		base48hNoTimeLatLon.remove("ageinmonths"); base48hNoTimeLatLon.remove("day"); base48hNoTimeLatLon.remove("ora");
		
		// Built from the S lists, so they keep pcnm1 to pcnm30 and lose only the time columns.
		ArrayList<String> baseHourlyNoTimeSpatial = new ArrayList<String>(); baseHourlyNoTimeSpatial.addAll(baseHourlyS);
		baseHourlyNoTimeSpatial.remove("ageinmonths"); baseHourlyNoTimeSpatial.remove("day"); baseHourlyNoTimeSpatial.remove("ora");
		ArrayList<String> baseDailyNoTimeSpatial = new ArrayList<String>(); baseDailyNoTimeSpatial.addAll(baseDailyS);
		baseDailyNoTimeSpatial.remove("ageinmonths"); baseDailyNoTimeSpatial.remove("day"); baseDailyNoTimeSpatial.remove("ora");
		ArrayList<String> base48hNoTimeSpatial = new ArrayList<String>(); base48hNoTimeSpatial.addAll(base48hS);
		base48hNoTimeSpatial.remove("ageinmonths"); base48hNoTimeSpatial.remove("day"); base48hNoTimeSpatial.remove("ora");

		// Built from the L lists, so they keep the "i" columns and lose only the time columns.
		ArrayList<String> baseHourlyNoTimeLisa = new ArrayList<String>(); baseHourlyNoTimeLisa.addAll(baseHourlyL);
		baseHourlyNoTimeLisa.remove("ageinmonths"); baseHourlyNoTimeLisa.remove("day"); baseHourlyNoTimeLisa.remove("ora");
		ArrayList<String> baseDailyNoTimeLisa = new ArrayList<String>(); baseDailyNoTimeLisa.addAll(baseDailyL);
		baseDailyNoTimeLisa.remove("ageinmonths"); baseDailyNoTimeLisa.remove("day"); baseDailyNoTimeLisa.remove("ora");
		ArrayList<String> base48hNoTimeLisa = new ArrayList<String>(); base48hNoTimeLisa.addAll(base48hL);
		base48hNoTimeLisa.remove("ageinmonths"); base48hNoTimeLisa.remove("day"); base48hNoTimeLisa.remove("ora");
		
		// K variants add previous-power inputs: one power_prev column for hourly, power_prev2 to
		// power_prev20 for daily, and the "_2"-suffixed set for 48h.
		ArrayList<String> baseHourlyK = new ArrayList<String>(); baseHourlyK.addAll(baseHourly); baseHourlyK.add("power_prev");
		ArrayList<String> baseDailyK = new ArrayList<String>(); baseDailyK.addAll(baseDaily);
		for(int i = 2; i <= 20; i++)
			baseDailyK.add("power_prev" + i);
		ArrayList<String> base48hK = new ArrayList<String>(); base48hK.addAll(base48h);
		for(int i = 2; i <= 20; i++)
		{
			base48hK.add("power_prev" + i + "_2"); 
		}
		
		// KS repeats the S construction on top of K: lat and lon are removed and pcnm1 to pcnm30
		// are appended.
		ArrayList<String>baseHourlyKS = new ArrayList<String>(); baseHourlyKS.addAll(baseHourlyK);
		baseHourlyKS.remove("lat"); baseHourlyKS.remove("lon");
		ArrayList<String>baseDailyKS = new ArrayList<String>(); baseDailyKS.addAll(baseDailyK);
		baseDailyKS.remove("lat"); baseDailyKS.remove("lon");
		ArrayList<String>base48hKS = new ArrayList<String>(); base48hKS.addAll(base48hK);
		base48hKS.remove("lat"); base48hKS.remove("lon");
		for(int s = 1; s <= 30; s++)
		{
			baseHourlyKS.add("pcnm" + s);
			baseDailyKS.add("pcnm" + s);
			base48hKS.add("pcnm" + s);
		}

		// KL repeats the L construction on top of K, and each hour also gets a power_previ column.
		ArrayList<String>baseHourlyKL = new ArrayList<String>(); baseHourlyKL.addAll(baseHourlyK);
		baseHourlyKL.remove("lat"); baseHourlyKL.remove("lon");
		baseHourlyKL.addAll(Arrays.asList("tempi", "pressurei", "windspeedi", "humidityi", "dewpointi", "windbearingi", "cloudcoveri", "altitudei", "azimuthi", "power_previ"));
		ArrayList<String> baseDailyKL = new ArrayList<String>(); baseDailyKL.addAll(baseDailyK);
		baseDailyKL.remove("lat"); baseDailyKL.remove("lon");
		ArrayList<String>base48hKL = new ArrayList<String>(); base48hKL.addAll(base48hK);
		base48hKL.remove("lat"); base48hKL.remove("lon");
		for(int i = 2; i <= 20; i++)
		{
			baseDailyKL.add("tempi" + i);
			baseDailyKL.add("pressurei" + i);
			baseDailyKL.add("windspeedi" + i);
			baseDailyKL.add("humidityi" + i);
			baseDailyKL.add("dewpointi" + i);
			baseDailyKL.add("windbearingi" + i);
			baseDailyKL.add("cloudcoveri" + i);
			baseDailyKL.add("altitudei" + i); baseDailyKL.add("azimuthi" + i);
			baseDailyKL.add("power_previ" + i);
			
			base48hKL.add("tempi" + i + "_2");
			base48hKL.add("pressurei" + i + "_2");
			base48hKL.add("windspeedi" + i + "_2");
			base48hKL.add("humidityi" + i + "_2");
			base48hKL.add("dewpointi" + i + "_2");
			base48hKL.add("windbearingi" + i + "_2");
			base48hKL.add("cloudcoveri" + i + "_2");
			base48hKL.add("altitudei" + i + "_2"); base48hKL.add("azimuthi" + i + "_2");
			base48hKL.add("power_previ" + i + "_2");
		}
		
		// K lists without lat and lon.
		ArrayList<String> baseHourlyNoSpatialK = new ArrayList<String>(); baseHourlyNoSpatialK.addAll(baseHourlyK);
		baseHourlyNoSpatialK.remove("lat"); baseHourlyNoSpatialK.remove("lon");
		ArrayList<String> baseDailyNoSpatialK = new ArrayList<String>(); baseDailyNoSpatialK.addAll(baseDailyK);
		baseDailyNoSpatialK.remove("lat"); baseDailyNoSpatialK.remove("lon");
		ArrayList<String> base48hNoSpatialK = new ArrayList<String>(); base48hNoSpatialK.addAll(base48hK);
		base48hNoSpatialK.remove("lat"); base48hNoSpatialK.remove("lon");
		
		// C variants append "dist", the column the cyclic runs fill through cyclicDistance. Every
		// list here is a fresh copy, so adding to it never changes the list it was copied from.
		ArrayList<String> baseHourlyC = new ArrayList<String>(); baseHourlyC.addAll(baseHourly); baseHourlyC.add("dist");
		ArrayList<String> baseDailyC = new ArrayList<String>(); baseDailyC.addAll(baseDaily); baseDailyC.add("dist");
		ArrayList<String> base48hC = new ArrayList<String>(); base48hC.addAll(base48h); base48hC.add("dist");
		
		// "dist" goes onto the already-built S lists, so it comes after the pcnm columns.
		ArrayList<String> baseHourlySC = new ArrayList<String>(); baseHourlySC.addAll(baseHourlyS); baseHourlySC.add("dist");
		ArrayList<String> baseDailySC = new ArrayList<String>(); baseDailySC.addAll(baseDailyS); baseDailySC.add("dist");
		ArrayList<String> base48hSC = new ArrayList<String>(); base48hSC.addAll(base48hS); base48hSC.add("dist");
		
		// "dist" goes onto the L lists, after the "i" columns.
		ArrayList<String> baseHourlyLC = new ArrayList<String>(); baseHourlyLC.addAll(baseHourlyL); baseHourlyLC.add("dist");
		ArrayList<String> baseDailyLC = new ArrayList<String>(); baseDailyLC.addAll(baseDailyL); baseDailyLC.add("dist");
		ArrayList<String> base48hLC = new ArrayList<String>(); base48hLC.addAll(base48hL); base48hLC.add("dist");
		
		// Made from the C lists, so "dist" stays last while lat and lon are removed.
		ArrayList<String> baseHourlyNoSpatialC = new ArrayList<String>(); baseHourlyNoSpatialC.addAll(baseHourlyC);
		baseHourlyNoSpatialC.remove("lat"); baseHourlyNoSpatialC.remove("lon");
		ArrayList<String> baseDailyNoSpatialC = new ArrayList<String>(); baseDailyNoSpatialC.addAll(baseDailyC);
		baseDailyNoSpatialC.remove("lat"); baseDailyNoSpatialC.remove("lon");
		ArrayList<String> base48hNoSpatialC = new ArrayList<String>(); base48hNoSpatialC.addAll(base48hC);
		base48hNoSpatialC.remove("lat"); base48hNoSpatialC.remove("lon");
		
		// The K lists with "dist" appended.
		ArrayList<String> baseHourlyKC = new ArrayList<String>(); baseHourlyKC.addAll(baseHourlyK); baseHourlyKC.add("dist");
		ArrayList<String> baseDailyKC = new ArrayList<String>(); baseDailyKC.addAll(baseDailyK); baseDailyKC.add("dist");
		ArrayList<String> base48hKC = new ArrayList<String>(); base48hKC.addAll(base48hK); base48hKC.add("dist");
		
		// The KS lists with "dist" appended.
		ArrayList<String> baseHourlyKSC = new ArrayList<String>(); baseHourlyKSC.addAll(baseHourlyKS); baseHourlyKSC.add("dist");
		ArrayList<String> baseDailyKSC = new ArrayList<String>(); baseDailyKSC.addAll(baseDailyKS); baseDailyKSC.add("dist");
		ArrayList<String> base48hKSC = new ArrayList<String>(); base48hKSC.addAll(base48hKS); base48hKSC.add("dist");
		
		// The KL lists with "dist" appended.
		ArrayList<String> baseHourlyKLC = new ArrayList<String>(); baseHourlyKLC.addAll(baseHourlyKL); baseHourlyKLC.add("dist");
		ArrayList<String> baseDailyKLC = new ArrayList<String>(); baseDailyKLC.addAll(baseDailyKL); baseDailyKLC.add("dist");
		ArrayList<String> base48hKLC = new ArrayList<String>(); base48hKLC.addAll(base48hKL); base48hKLC.add("dist");
		
		// The KC lists without lat and lon.
		ArrayList<String> baseHourlyNoSpatialKC = new ArrayList<String>(); baseHourlyNoSpatialKC.addAll(baseHourlyKC);
		baseHourlyNoSpatialKC.remove("lat"); baseHourlyNoSpatialKC.remove("lon");
		ArrayList<String> baseDailyNoSpatialKC = new ArrayList<String>(); baseDailyNoSpatialKC.addAll(baseDailyKC);
		baseDailyNoSpatialKC.remove("lat"); baseDailyNoSpatialKC.remove("lon");
		ArrayList<String> base48hNoSpatialKC = new ArrayList<String>(); base48hNoSpatialKC.addAll(base48hKC);
		base48hNoSpatialKC.remove("lat"); base48hNoSpatialKC.remove("lon");
		
		// Algorithm 1 runs the hourly settings; any other algorithm value runs the 48h settings
		// instead.
		if(algorithm == 1)
		{
			// Settings below 100 use the NoTime lists. Because of that, hourly copies day and ora
			// into the work table separately, so its day filters still work.
			hourly(baseHourlyNoTimeNoSpatial, 1, 1, 0);
			hourly(baseHourlyNoTimeLatLon, 8, 1, 0);
			hourly(baseHourlyNoTimeLisa, 5, 1, 0);
			hourly(baseHourlyNoTimeSpatial, 9, 1, 0);
			
			// Settings 100 to 103 keep day and ora among the inputs themselves.
			hourly(baseHourlyNoSpatial, 100, 1, 0);
			hourly(baseHourly, 101, 1, 0);
			hourly(baseHourlyS, 102, 1, 0);
			hourly(baseHourlyL, 103, 1, 0);
			
			//cyclic
			hourly(baseHourlyNoSpatialC, 120, 1, 1);
			// A final argument of 1 makes hourly rewrite dist for every training day before each
			// test day.
			hourly(baseHourlyC, 121, 1, 1);
			hourly(baseHourlySC, 122, 1, 1);
			hourly(baseHourlyLC, 123, 1, 1);
		}
		else
		{
			// 48h ahead
			h48(base48hL, 303, 0);
			// cyclic
			h48(base48hNoSpatialC, 320, 1);
			// The remaining cyclic 48h settings use lists that end in "dist".
			h48(base48hC, 321, 1);
			h48(base48hLC, 323, 1);
		}
	}
	
	/**
	 * For each test day, trains on every row whose day is earlier and then tests each plant on
	 * that day, or on that day and the next when daysAhead is 2. The SELECT list is trainFields
	 * followed by power, so the single target is always the last column.
	 */
	public static void hourly(ArrayList<String> trainFields, int setting, int daysAhead, int cyclic)
	{
		System.out.println("Executing setting " + setting + "...");
		
		String trainingTable = "nrel_dataset_hourly";

		// Each field is followed by ", ", so [idplant, temperature] becomes "idplant, temperature,
		// power".
		String q = "";
		for(String s : trainFields)
			q += s + ", ";
		q += " power";
		
		System.out.println(setting);
		System.out.println(q);
		System.out.println();
		
		Main.db.insertQuery("DROP TABLE IF EXISTS training_hourly_nn");
		// Below 100 the lists have no time columns, so day and ora are copied after data for the
		// filters and ordering below to use. Settings 100 and above already carry day and ora in
		// q, so only data is added.
		if(setting < 100) Main.db.insertQuery("CREATE TABLE training_hourly_nn AS SELECT " + q + ",data,day,ora FROM " + trainingTable);
		else Main.db.insertQuery("CREATE TABLE training_hourly_nn AS SELECT " + q + ",data FROM " + trainingTable);
		// The key needs each idplant and data pair to be unique in the copy, and it needs idplant
		// to be present, which every list built in execute keeps.
		Main.db.insertQuery("ALTER TABLE training_hourly_nn ADD PRIMARY KEY (idplant, data)");
		
		// Algorithm 4 clears its own result tables for this setting and writes training.s once;
		// the other algorithms clear the tables used by the Training path instead. Deleting by
		// setting alone removes the rows of every run of that setting.
		if(algorithm == 4)
		{
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting=" + setting); // eliminate existing rows
			Main.db.insertQuery("DELETE FROM predictions_clus WHERE setting=" + setting);
			generateS("training_hourly_nn",1,0,setting);
		}
		else
		{
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE setting=" + setting);
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE setting=" + setting);
		}
		
		// Distinct days of the source table in ascending order; they are used only by the cyclic
		// dist update.
		ArrayList<Double> trainingDays = getDays(trainingTable);
					
		// nIn counts only the input fields, because power is the target.
		int nIn = trainFields.size();
		int nOut = 1;
		// Integer arithmetic, e.g. 11 inputs and 1 output give (11+1)*2/3 = 24/3 = 8 hidden units.
		int nInt = (nIn + nOut)*2/3;
		
		// With daysAhead 2 the loop stops one day early so cD+1 is always a valid index. Any other
		// daysAhead leaves max at 0 and no day is tested.
		int max = 0;
		if(daysAhead == 1) max = daysToTest.size();
		if(daysAhead == 2) max = daysToTest.size()-1;
		
		for(int cD = 0; cD < max; cD++)
		{
			if(cyclic == 1)
			{
				System.out.println();
				System.out.println("Calculating distance between fixed test day (" + cD + "/" + daysToTest.size() + ") and training data...");
				// Turns the test day into a day number and then writes into the work table, which
				// training and testing read, for every row of each day, that day's cyclic
				// similarity to the test day.
				// For example, test day 10 and training day 360 give 0.9126.
				int teD = (int)Math.round(daysToTest.get(cD)*365+1);
				for(int tD = 0; tD < trainingDays.size(); tD++)
				{
					int trD = (int)Math.round(trainingDays.get(tD)*365+1);
					double dist = cyclicDistance(teD, trD);
					String u = "UPDATE training_hourly_nn SET dist=" + dist + " WHERE day=" + trainingDays.get(tD);
					Main.db.insertQuery(u);
				}
			}
			
			// In non-cyclic runs of algorithm 4, training.arff is written once at cD 0 and then
			// grows by the rows from the previous test day up to the current one, instead of being
			// rebuilt each time.
			if(algorithm == 4 && cyclic == 0)
			{
				if(cD > 0) appendRows(q, "training_hourly_nn", daysToTest.get(cD-1), daysToTest.get(cD));
			}
			
			String tQ = "";
			// Training uses all plants and all rows strictly before the test day, ordered by day.
			tQ = "SELECT " + q + " FROM training_hourly_nn WHERE day<" + daysToTest.get(cD) + " ORDER BY day";
			System.out.println("Training and testing network...");
			System.out.println(tQ);
			// Only one of these branches fires, chosen by the shared algorithm value; all of them
			// get the same query and setting label.
			if(algorithm == 0) Training.trainBatchRPROP(nIn, nInt, nOut, tQ, setting, minErr);
			if(algorithm == 1) Training.trainBatchNeuralPSO(nIn, nInt, nOut, tQ, setting, minErr);
			if(algorithm == 2) Training.trainBatchBackProp(nIn, nInt, nOut, tQ, setting, minErr);
			if(algorithm == 3) Training.trainBatchLM(nIn, nInt, nOut, tQ, setting, minErr);
			// Cyclic runs rebuild training.arff every day because dist changes with each test day.
			if(algorithm == 4 && (cD == 0 || cyclic == 1)) generateARFF(tQ, "training");
			
			System.out.println("Testing day " + cD + " for plant:");
			
			// Test rows for the external jar cover every plant on this day, ordered by idplant and
			// then data. The prediction parser below assumes this order.
			String tClus = "SELECT " + q + " FROM training_hourly_nn WHERE day=" + daysToTest.get(cD) + " ORDER BY idplant, data ASC";
			if(algorithm != 4)
			{
				// Visits every slot from 1 to maxplant.
				for(int plant = 1; plant < idplants.length; plant++)
				{
					String t = "SELECT " + q + " FROM training_hourly_nn WHERE idplant=" + idplants[plant];
					double[] testDays = null;
					// With one day ahead, only that day's rows are tested, in hour order.
					if(daysAhead == 1)
					{
						testDays = new double[1];
						testDays[0] = daysToTest.get(cD);
						t += " AND day=" + daysToTest.get(cD) + " ORDER BY day, ora ASC";
					} 
					else if(daysAhead == 2)
					{
						testDays = new double[2];
						// With two days ahead, this day and the next are tested together; the max
						// bound above guarantees cD+1 exists.
						testDays[0] = daysToTest.get(cD); testDays[1] = daysToTest.get(cD+1);
						t += " AND (day=" + daysToTest.get(cD) + " OR day=" + daysToTest.get(cD+1) + ") ORDER BY day, ora ASC";
					}
					System.out.print(plant + " ");
					// A NaN first element means nothing is stored for this plant and day.
					double[] err = Training.testData(nIn, nOut, t, setting, run, idplants[plant], testDays);
					if(!Double.isNaN(err[0]))
					{
						// Stores the loop index as plant (not the idplants value) and a constant
						// irr label, and maps err[0] to err[4] onto rmse, rrmse, mape, mae and r2
						// in that order.
						String i = "INSERT INTO error_nn_daily_plant (setting, irr, run, plant, day, rmse, rrmse, mape, mae, r2) VALUES (" + setting + ", 'altitude_azimuth', " + run + "," + plant + ", " + daysToTest.get(cD) + ", " + err[0] + "," + err[1] + "," + err[2] + "," + err[3] + "," + err[4] + ")";
						Main.db.insertQuery(i);
					}
				}
			}
			
			if(algorithm == 4)
			{
				// Overwrites test.arff, which is the TestSet named in training.s.
				generateARFF(tClus, "test");
				// Blocks until the external jar exits, so its prediction file is complete before
				// it is read below.
				trainClus();
				
				// Example: 0.345*365+1 = 126.925, which rounds to day number 127 of the fixed
				// year.
				int giorno = (int)Math.round((daysToTest.get(cD)*365+1));
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, 2006);
				// Setting DAY_OF_YEAR moves the month and day. The current time of day stays in
				// the Calendar, but the format below drops it.
				calendar.set(Calendar.DAY_OF_YEAR, giorno);
				Date date = calendar.getTime();
				String date_2 = new SimpleDateFormat("yyyy-MM-dd").format(date);
				 
				// Reads the prediction file the jar writes under a fixed name. An IOException is
				// printed and the error step below still runs on whatever rows were stored.
				try (BufferedReader br = new BufferedReader(new FileReader("training.test.pred.arff"))) {
		    		String line;
		    		while ((line = br.readLine()) != null)
		    		{
		    			// After the exact "@DATA" line, expects 19 lines per plant slot, one for
		    			// each hour from 2 to 20, in the same order as tClus.
		    			if(line.equals("@DATA"))
		    			{
		    				for(int plant = 1; plant < idplants.length; plant++)
		    				{
		    					for(int hour = 2; hour <= 20; hour++)
			    				{
			    					String s = br.readLine();
			    					String hourS = "";
			    					// Pads single-digit hours: 0 + "7" is string concatenation and
			    					// gives "07".
			    					if(hour < 10) hourS = 0 + String.valueOf(hour);
			    					else hourS = String.valueOf(hour);
			    					String sP[] = s.split(",");
									// Column 0 of each line is read as the measured value and
									// column 3 as the prediction.
									double measured = Double.valueOf(sP[0]);
									double predP = Double.valueOf(sP[3]);
									// The timestamp is the day's date plus " HH:00:00", which the
									// LIKE prefix query below matches.
									Main.db.insertQuery("INSERT INTO predictions_clus (setting, run, idsito, data, measured, predP) VALUES (" + setting + "," + run + "," + idplants[plant] +",'" + date_2 + " " + hourS + ":00:00'," + measured + "," + predP + ")");
			    				}
		    				}
		    			}
		    		}
				} catch (IOException e) { e.printStackTrace(); }
				
				for(int plant = 1; plant < idplants.length; plant++)
				{
					// data::text is PostgreSQL cast syntax; the date prefix collects every hour of
					// this day for the plant.
					ResultSet rs = Main.db.selectQuery("SELECT * FROM predictions_clus WHERE setting=" + setting + " AND run=" + run + " AND idsito=" + idplants[plant] + " AND data::text LIKE '" + date_2 + "%'");
					ArrayList<Double> predicted = new ArrayList<Double>();
					ArrayList<Double> measured = new ArrayList<Double>();
					try {
						while(rs.next())
						{
							predicted.add(rs.getDouble("predp"));
							measured.add(rs.getDouble("measured"));
						}
						// err[3] is stored as maep and err[0] as rmsep. A SQLException skips only
						// this plant's error row.
						double[] err = Training.calculateErrors(predicted, measured);
						Main.db.insertQuery("INSERT INTO error_clus (setting, run, idsito, data, maep, rmsep) VALUES (" + setting + "," + run + "," + idplants[plant] + ", '" + date_2 + "', " + err[3] + ", " + err[0] + ")");
					} catch (SQLException e) { e.printStackTrace(); }
				}
			}
			
			System.out.println();
		}
		
		System.out.println();
		System.out.println();
	}
	
	/**
	 * Same flow as hourly with one row per plant and day: the targets are power2 to power20, and
	 * only the single test day is tested.
	 */
	public static void daily(ArrayList<String> trainFields, int setting, int cyclic)
	{
		String trainingTable = "nrel_dataset_daily";
		
		System.out.println("Executing setting " + setting + "...");
		
		String q = "";
		for(String s : trainFields)
			q += s + ", ";
		// Appends the 19 targets and then cuts the final ", ", so q ends with "power20".
		for(int i = 2; i <= 20; i++)
			q += " power" + i + ", ";
		q = q.substring(0, q.length()-2);
		
		System.out.println(setting);
		System.out.println(q);
		System.out.println();
		
		Main.db.insertQuery("DROP TABLE IF EXISTS training_daily_nn");
		// Below 100 only day is copied back, because daily rows have no hour column.
		if(setting < 100) Main.db.insertQuery("CREATE TABLE training_daily_nn AS SELECT " + q + ",data,day FROM " + trainingTable);
		else Main.db.insertQuery("CREATE TABLE training_daily_nn AS SELECT " + q + ",data FROM " + trainingTable);
		Main.db.insertQuery("ALTER TABLE training_daily_nn ADD PRIMARY KEY (idplant, data)");
		
		if(algorithm == 4)
		{
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting=" + setting); // eliminate existing rows
			Main.db.insertQuery("DELETE FROM predictions_clus WHERE setting=" + setting);
			// A target of 19 makes generateS write 19 consecutive target indices.
			generateS("training_daily_nn",19,0,setting);
		}
		else
		{
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE setting=" + setting);
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE setting=" + setting);
		}
		
		ArrayList<Double> trainingDays = getDays(trainingTable);
					
		int nIn = trainFields.size();
		// Matches the 19 power columns appended to q.
		int nOut = 19;
		int nInt = (nIn + nOut)*2/3;
				
		// Unlike hourly, this loop always covers every test day.
		for(int cD = 0; cD < daysToTest.size(); cD++)
		{
			// Computed on every pass but used only by the cyclic branch.
			int teD = (int)Math.round(daysToTest.get(cD)*365+1);
			
			if(cyclic == 1)
			{
				System.out.println();
				System.out.println("Calculating distance between fixed test day (" + cD + "/" + daysToTest.size() + ") and training data...");
				for(int tD = 0; tD < trainingDays.size(); tD++)
				{
					int trD = (int)Math.round(trainingDays.get(tD)*365+1);
					double dist = cyclicDistance(teD, trD);
					String u = "UPDATE training_daily_nn SET dist=" + dist + " WHERE day=" + trainingDays.get(tD);
					Main.db.insertQuery(u);
				}
			}
			
			if(algorithm == 4 && cyclic == 0)
			{
				// Appends the rows after the previous test day to the existing training.arff, as
				// in hourly.
				if(cD > 0) appendRows(q, "training_daily_nn", daysToTest.get(cD-1), daysToTest.get(cD));
			}
			
			String tQ = "";
			tQ = "SELECT " + q + " FROM training_daily_nn WHERE day<" + daysToTest.get(cD) + " ORDER BY day";
			System.out.println("Training and testing network...");
			if(algorithm == 0) Training.trainBatchRPROP(nIn, nInt, nOut, tQ, setting, minErr);
			if(algorithm == 1) Training.trainBatchNeuralPSO(nIn, nInt, nOut, tQ, setting, minErr);
			if(algorithm == 2) Training.trainBatchBackProp(nIn, nInt, nOut, tQ, setting, minErr);
			if(algorithm == 3) Training.trainBatchLM(nIn, nInt, nOut, tQ, setting, minErr);
			if(algorithm == 4 && (cD == 0 || cyclic == 1)) generateARFF(tQ, "training");
			
			System.out.println("Testing day " + cD + " for plant:");
			
			// One row per plant, ordered by idplant; the parser below reads one line per plant
			// slot.
			String tClus = "SELECT " + q + " FROM training_daily_nn WHERE day=" + daysToTest.get(cD) + " ORDER BY idplant, data ASC";
			if(algorithm != 4)
			{
				for(int plant = 1; plant < idplants.length; plant++)
				{
					String t = "SELECT " + q + " FROM training_daily_nn WHERE idplant=" + idplants[plant];
					double[] testDays = null;
					testDays = new double[1];
					testDays[0] = daysToTest.get(cD);
					// Only the single day is tested, even though testDays is an array.
					t += " AND day=" + daysToTest.get(cD) + " ORDER BY day ASC";
					
					System.out.print(plant + " ");
					double[] err = Training.testData(nIn, nOut, t, setting, run, idplants[plant], testDays);
					if(!Double.isNaN(err[0]))
					{
						String i = "INSERT INTO error_nn_daily_plant (setting, irr, run, plant, day, rmse, rrmse, mape, mae, r2) VALUES (" + setting + ", 'altitude_azimuth', " + run + "," + plant + ", " + daysToTest.get(cD) + ", " + err[0] + "," + err[1] + "," + err[2] + "," + err[3] + "," + err[4] + ")";
						Main.db.insertQuery(i);
					}
				}
			}
			
			if(algorithm == 4)
			{
				// Overwrites test.arff before each external run.
				generateARFF(tClus, "test");
				trainClus();
				
				// Same day-number-to-date conversion as hourly, e.g. 0.003 gives day number 2.
				int giorno = (int)Math.round((daysToTest.get(cD)*365+1));
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, 2006);
				calendar.set(Calendar.DAY_OF_YEAR, giorno);
				Date date = calendar.getTime();
				String date_2 = new SimpleDateFormat("yyyy-MM-dd").format(date);
				 
				try (BufferedReader br = new BufferedReader(new FileReader("training.test.pred.arff"))) {
		    		String line;
		    		while ((line = br.readLine()) != null)
		    		{
		    			if(line.equals("@DATA"))
		    			{
		    				for(int plant = 1; plant < idplants.length; plant++)
				    		{
			    				int meaI = 0; int predPI = 39; // 0 associated to ora=2 since we don't start from hour one
			    				// Each plant line holds the 19 measured values at indices 0 to 18
			    				// and the predictions at indices 39 to 57, advanced together by
			    				// the hour loop.
			    				String s = br.readLine();
			    				String sP[] = s.split(",");
			    				
			    				for(int hour = 2; hour <= 20; hour++)
			    				{
			    					String hourS = "";
			    					// Same zero padding as hourly, so hour 9 becomes "09".
			    					if(hour < 10) hourS = 0 + String.valueOf(hour);
			    					else hourS = String.valueOf(hour);
			    					
			    					double measured = Double.valueOf(sP[meaI]);
			    					double predP = Double.valueOf(sP[predPI]);
			    					Main.db.insertQuery("INSERT INTO predictions_clus (setting, run, idsito, data, measured, predP) VALUES (" + setting + "," + run + "," + idplants[plant] +",'" + date_2 + " " + hourS + ":00:00'," + measured + "," + predP + ")");
			    					meaI++;
			    					predPI++;
			    				}
				    		}
		    			}
		    		}
				} catch (IOException e) { e.printStackTrace(); }
				
				for(int plant = 1; plant < idplants.length; plant++)
				{
					// Collects all 19 stored hours of this day for the plant before scoring.
					ResultSet rs = Main.db.selectQuery("SELECT * FROM predictions_clus WHERE setting=" + setting + " AND run=" + run + " AND idsito=" + idplants[plant] + " AND data::text LIKE '" + date_2 + "%'");
					ArrayList<Double> predicted = new ArrayList<Double>();
					ArrayList<Double> measured = new ArrayList<Double>();
					try {
						while(rs.next())
						{
							predicted.add(rs.getDouble("predp"));
							measured.add(rs.getDouble("measured"));
						}
						// Same mapping as hourly: err[3] goes to maep and err[0] to rmsep.
						double[] err = Training.calculateErrors(predicted, measured);
						Main.db.insertQuery("INSERT INTO error_clus (setting, run, idsito, data, maep, rmsep) VALUES (" + setting + "," + run + "," + idplants[plant] + ", '" + date_2 + "', " + err[3] + ", " + err[0] + ")");
					} catch (SQLException e) { e.printStackTrace(); }
				}
			}
			
			System.out.println();
		}
		
		System.out.println();
		System.out.println();
	}
	
	/**
	 * Trains and tests on rows that each cover two days. The targets are power2 to power20
	 * followed by power2_2 to power20_2, which is 19 + 19 = 38 outputs. There is no algorithm 4
	 * branch, so only the Training trainers run.
	 */
	public static void h48(ArrayList<String> trainFields, int setting, int cyclic)
	{
		String trainingTable = "nrel_h48_dataset";
		
		System.out.println("Executing setting " + setting + "...");
		
		String q = "";
		for(String s : trainFields)
			q += s + ", ";
		// The first 19 targets come from the first day of the row.
		for(int i = 2; i <= 20; i++)
			q += " power" + i + ", ";
		// The "_2" targets come from the second day, keeping the output order day-one hours and
		// then day-two hours.
		for(int i = 2; i <= 20; i++)
			q += " power" + i + "_2, ";
		q = q.substring(0, q.length()-2);
		
		Main.db.insertQuery("DROP TABLE IF EXISTS training_48h_nn");
		// This work table has no data column and no primary key. Below 100 only day is copied back
		// for the filter.
		if(setting < 100)
			Main.db.insertQuery("CREATE TABLE training_48h_nn AS SELECT " + q + ",day FROM " + trainingTable);
		else
			Main.db.insertQuery("CREATE TABLE training_48h_nn AS SELECT " + q + " FROM " + trainingTable);
		
		// Clears the shared error table and the h48 prediction table for this setting across all
		// runs.
		Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE setting=" + setting);
		Main.db.insertQuery("DELETE FROM predictions_nn_h48 WHERE setting=" + setting);
		
		ArrayList<Double> trainingDays = getDays(trainingTable);
		
		int nIn = trainFields.size();
		// Matches the 38 power columns appended to q.
		int nOut = 38;
		int nInt = (nIn + nOut)*2/3;
		
		// Visits indices 1, 3, 5 and so on; each visit also reads index cD+1 as the second day of
		// the pair.
		for(int cD = 1; cD < daysToTest.size(); cD+=2)
		{
			// Computed on every pass but used only by the cyclic branch.
			int teD = (int)Math.round(daysToTest.get(cD)*365+1);
			
			if(cyclic == 1)
			{
				System.out.println();
				System.out.println("Calculating distance between fixed test day (" + cD + "/" + daysToTest.size() + ") and training data...");
				for(int tD = 0; tD < trainingDays.size(); tD++)
				{
					int trD = (int)Math.round(trainingDays.get(tD)*365+1);
					double dist = cyclicDistance(teD, trD);
					String u = "UPDATE training_48h_nn SET dist=" + dist + " WHERE day=" + trainingDays.get(tD);
					Main.db.insertQuery(u);
				}
			}

			String tQ = "";
			// Training uses every row earlier than the first day of the pair.
			tQ = "SELECT " + q + " FROM training_48h_nn WHERE day<" + daysToTest.get(cD) + " ORDER BY day";
			System.out.println("Training and testing network...");
			if(algorithm == 0) Training.trainBatchRPROP(nIn, nInt, nOut, tQ, setting, minErr);
			if(algorithm == 1) Training.trainBatchNeuralPSO(nIn, nInt, nOut, tQ, setting, minErr);
			if(algorithm == 2) Training.trainBatchBackProp(nIn, nInt, nOut, tQ, setting, minErr);
			if(algorithm == 3) Training.trainBatchLM(nIn, nInt, nOut, tQ, setting, minErr);
			
			System.out.println("Testing day " + cD + " for plant:");
			
			for(int plant = 1; plant < idplants.length; plant++)
			{
				String t = "SELECT " + q + " FROM training_48h_nn WHERE idplant=" + idplants[plant];
				double[] testDays = null;
				testDays = new double[2];
				// Both days of the pair are passed to testData.
				testDays[0] = daysToTest.get(cD); testDays[1] = daysToTest.get(cD+1);
				// Rows are selected by the first day of the pair only; each row already holds both
				// days' targets.
				t += " AND day=" + daysToTest.get(cD) + " ORDER BY day ASC";
				
				System.out.print(plant + " ");
				double[] err = Training.testData(nIn, nOut, t, setting, run, idplants[plant], testDays);
				if(!Double.isNaN(err[0]))
				{
					// Stored against the first day of the pair, using the plant loop index.
					String i = "INSERT INTO error_nn_daily_plant (setting, irr, run, plant, day, rmse, rrmse, mape, mae, r2) VALUES (" + setting + ", 'altitude_azimuth', " + run + "," + plant + ", " + daysToTest.get(cD) + ", " + err[0] + "," + err[1] + "," + err[2] + "," + err[3] + "," + err[4] + ")";
					Main.db.insertQuery(i);
				}
			}
			
			System.out.println();
		}
		
		System.out.println();
		System.out.println();
	}
	
	/**
	 * Stores the distinct plant ids in ascending order from index 1 upward. The table is expected
	 * to hold at most maxplant ids, because index i goes one past the last id read.
	 */
	public static void idplants() throws SQLException
	{
		String q = "SELECT DISTINCT(idplant) FROM nrel_dataset_hourly ORDER BY idplant";
		ResultSet rs = Main.db.selectQuery(q);
		int i = 1;
		while(rs.next())
		{
			double idplant = rs.getDouble("idplant");
			idplants[i] = idplant;
			i++;
		}
	}
	
	/**
	 * Returns the distinct day values of table t in ascending order. A query error is printed and
	 * whatever was read so far is returned.
	 */
	public static ArrayList<Double> getDays(String t)
	{
		ArrayList<Double> out = new ArrayList<Double>();
		String d = "SELECT DISTINCT day FROM " + t + " ORDER BY day ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try {
			while (rs.next())
			{
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) { e.printStackTrace(); }
		return out;
	}
	
	/**
	 * Same as getDays but reads persistence_error and leaves out day 0 and below.
	 */
	public static ArrayList<Double> getTestDaysStatic()
	{
		ArrayList<Double> out = new ArrayList<Double>();
		String d = "SELECT DISTINCT day FROM persistence_error WHERE day>0 ORDER BY day ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try {
			while (rs.next())
			{
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) { e.printStackTrace(); }
		return out;
	}
	
	/**
	 * Draws 125 distinct days at random from table t, leaving out day 0 and below, and returns
	 * them sorted.
	 */
	public static ArrayList<Double> getTestDays(String t)
	{
		ArrayList<Double> out = new ArrayList<Double>();
		String d = "SELECT DISTINCT day FROM " + t + " WHERE day>0 ORDER BY day ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try {
			while (rs.next())
			{
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) { e.printStackTrace(); }
		
		ArrayList<Double> rand_out = new ArrayList<Double>();
		// 125.0 rounds to 125. Each draw removes the chosen day so none repeats. The table needs
		// at least 125 days, otherwise out empties and Random.nextInt(0) throws
		// IllegalArgumentException. The Random is unseeded, so each call gives a different set.
		double perc = 125.0;
		int perc30 = (int)Math.round(perc);
		Random r = new Random();
		for(int i = 0; i < perc30; i++)
		{
			int ind = r.nextInt(out.size());
			rand_out.add(out.get(ind));
			out.remove(ind);
		}
		
		Collections.sort(rand_out);
		return rand_out;
	}
	
	/**
	 * Returns a similarity between two day numbers that wraps around the year: 1 for the same day,
	 * falling linearly to 0 at 183 days apart.
	 */
	public static double cyclicDistance(int d1, int d2)
	{
		// make d1 the larger day
        if(d1 < d2) { int d1_t = d1; d1 = d2; d2 = d1_t; }
		
		// Trace: d1 360 and d2 10 give dist1 350 and dist2 |-360+10+366| = 16. The shorter 16
		// wins, so n = 1 - 16/183 = 0.9126.
		double dist1 = Math.abs(d1-d2);
		double dist2 = Math.abs(-1*d1+d2+366);
		double mod1 = dist1%366;
		double mod2 = dist2%366;
		double min = 0;
		// 366/2 is integer division, giving 183, which is then widened to 183.0.
		double max = 366/2;
		
		double n;
		// A tie, such as identical days where both mods are 0, takes the else branch and still
		// gives 1.
		if(mod1 < mod2)
		{
			n = (mod1 - min) / (max - min);
			n = 1-n;
		}
		else
		{
			n = (mod2 - min) / (max - min);
			n = 1-n;
		}
		
		return n;
	}

	/**
	 * For each of the randomly drawn test days, builds a test table for that day and a training
	 * table of the days since the previous test day (all earlier days for the first), for both
	 * hourly and daily data, then exports each table to CSV with a server-side copy.
	 */
	public static void generateCSV()
	{
		ArrayList<Double> tD = getTestDays("nrel_dataset_hourly");
		for(int i = 0; i < tD.size(); i++)
		{
			// All tables are dropped in a first pass before any are rebuilt. The test days are
			// redrawn on every call, so the table for each index changes.
			Main.db.insertQuery("DROP TABLE IF EXISTS test_hourly_full_" + i);
			Main.db.insertQuery("DROP TABLE IF EXISTS training_hourly_full_" + i);
			Main.db.insertQuery("DROP TABLE IF EXISTS test_daily_full_" + i);
			Main.db.insertQuery("DROP TABLE IF EXISTS training_daily_full_" + i);
		}
		for(int i = 0; i < tD.size(); i++)
		{
			Main.db.insertQuery("CREATE TABLE test_hourly_full_" + i + " AS (SELECT * FROM nrel_dataset_hourly WHERE day=" + tD.get(i) + ")");
			// Both bounds are strict, so neither test day itself falls into the training slice.
			if(i > 0) Main.db.insertQuery("CREATE TABLE training_hourly_full_" + i + " AS (SELECT * FROM nrel_dataset_hourly WHERE day<" + tD.get(i) + " AND day>" + tD.get(i-1) + ")");
			else Main.db.insertQuery("CREATE TABLE training_hourly_full_" + i + " AS (SELECT * FROM nrel_dataset_hourly WHERE day<" + tD.get(i) + ")");
			
			Main.db.insertQuery("CREATE TABLE test_daily_full_" + i + " AS (SELECT * FROM nrel_dataset_daily WHERE day=" + tD.get(i) + ")");
			if(i > 0) Main.db.insertQuery("CREATE TABLE training_daily_full_" + i + " AS (SELECT * FROM nrel_dataset_daily WHERE day<" + tD.get(i) + " AND day>" + tD.get(i-1) + ")");
			else Main.db.insertQuery("CREATE TABLE training_daily_full_" + i + " AS (SELECT * FROM nrel_dataset_daily WHERE day<" + tD.get(i) + ")");
			
			Main.db.insertQuery("copy test_hourly_full_" + i + " to '/Users/analyst/Desktop/csv/nrel/full/hourly/test_hourly_full_" + i + ".csv' csv header");
			Main.db.insertQuery("copy training_hourly_full_" + i + " to '/Users/analyst/Desktop/csv/nrel/full/hourly/training_hourly_full_" + i + ".csv' csv header");
			Main.db.insertQuery("copy test_daily_full_" + i + " to '/Users/analyst/Desktop/csv/nrel/full/daily/test_daily_full_" + i + ".csv' csv header");
			Main.db.insertQuery("copy training_daily_full_" + i + " to '/Users/analyst/Desktop/csv/nrel/full/daily/training_daily_full_" + i + ".csv' csv header");
		}
	}
	
	/**
	 * Writes the jar's settings file, training.s, or test.s when tF is 1. The file points at
	 * training.arff and test.arff and sets the target column indices from the column count of
	 * table t.
	 */
	public static void generateS(String t, int out, int tF, int setting)
	{
		try
		{
			String fileName = "";
			if(tF == 1) fileName = "test.s"; else fileName = "training.s";
	      File fout = new File(fileName);
	      FileOutputStream fos = new FileOutputStream(fout);
	      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
	      String row = "";
	      
	      bw.write("[General]\r\n");
	      bw.write("Verbose = 0\r\n");
	      bw.write("\r\n");
	      bw.write("[Data]\r\n");
	      bw.write("File = training.arff\r\n");
	      bw.write("TestSet = test.arff\r\n");
	      bw.write("\r\n");
	      bw.write("[Attributes]\r\n");
	      
	      // Reads only the metadata; LIMIT 5 keeps the query small while still returning the
	      // column count.
	      ResultSet rs = Main.db.selectQuery("SELECT * FROM " + t + " LIMIT 5");
	      ResultSetMetaData rsmd = rs.getMetaData();
	      int columnCount = rsmd.getColumnCount();
	      // The data column is taken off the count, and below 100 also the day column that follows
	      // it, and in the hourly table the ora column after that. For example, 20 columns of the
	      // hourly table with a setting below 100 give Target = 17.
	      columnCount--;
	      if(setting < 100) columnCount -= t.equals("training_hourly_nn") ? 2 : 1;
	      
	      // Any out value other than 1 or 19 writes no Target line.
	      if(out == 1) bw.write("Target = " + columnCount + "\r\n");
	      if(out == 19)
	      {
	    	  // Example: columnCount 200 gives firstT 182, and the loop writes "182-183-...-200",
	    	  // 19 indices joined by dashes.
	    	  int firstT = columnCount-(out-1); int lastT = columnCount;
	    	  String target = "";
	    	  for(int c = firstT; c <= lastT; c++)
	    		  target += c + "-";
	    	  target = target.substring(0, target.length()-1);
	    	  bw.write("Target = " + target + "\r\n");
	      }
	      
	      bw.write("\r\n");
	      bw.write("[Tree]\r\n");
	      bw.write("Heuristic = VarianceReduction\r\n");
	      bw.write("\r\n");
	      bw.write("[Output]\r\n");
	      bw.write("AllFoldErrors = Yes\r\n");
	      bw.write("AllFoldModels = No\r\n");
	      bw.write("WritePredictions = Test\r\n");
	      
	      rs.close();
	      bw.close();
		} catch (SQLException e) { e.printStackTrace();
		} catch (IOException e) { e.printStackTrace(); }
	}
	
	/**
	 * Writes r + ".arff" from query q: every result column becomes a numeric attribute, followed
	 * by one comma-separated line per row. An empty result writes the header only.
	 */
	public static void generateARFF(String q, String r)
	{
		try
	    {
	      File fout = new File(r + ".arff");
	      FileOutputStream fos = new FileOutputStream(fout);
	      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
	      String row = "";
	      
	      bw.write("@relation '" + r + "'\r\n");
	      bw.write("\r\n");
	     
	      ResultSet rs = Main.db.selectQuery(q);
	      ResultSetMetaData rsmd = rs.getMetaData();
	      
	      int columnCount = rsmd.getColumnCount();
	      
	      for(int i = 1; i < columnCount + 1; i++)
	      {
	    	  String name = rsmd.getColumnName(i);
	    	  // Renames any column containing "irr_pvgis_mod" to use "irradiamento" instead; the
	    	  // first check is covered by the second.
	    	  if(name.equals("irr_pvgis_mod")) name="irradiamento";
	    	  if(name.contains("irr_pvgis_mod")) name=name.replace("irr_pvgis_mod", "irradiamento");
	    	  
	    	  bw.write("@attribute " + name + " numeric\r\n");
	      }
	      
	      bw.write("\r\n");
	      bw.write("@data\r\n");
	      
	      while(rs.next())
	      {
	    	  row = "";
	    	  for(int i = 1; i < columnCount + 1; i++)
	    	  {
	    		  String field = rs.getString(i);
	    		  // SQL nulls are written as "0", so every value stays numeric.
	    		  if(field == null) field = "0";
	    		  row += field + ",";
	    	  }
	    	  // Removes the comma left after the last field.
	    	  row = row.substring(0, row.length()-1);
	    	  row += "\r\n";
	    	  bw.write(row);
	      }
	      
	      rs.close();
	      bw.close();
	    } catch (SQLException e) { e.printStackTrace();
	    } catch (IOException e) { e.printStackTrace(); }
	}
	
	/**
	 * Adds rows to the existing training.arff without rewriting its header, so generateARFF must
	 * already have written it. FileWriter in append mode would otherwise create a file with no
	 * header.
	 */
	public static void appendRows(String f, String t, double d1, double d2)
	{
		File fout = new File("training.arff");
		try {
			FileWriter fstream = new FileWriter(fout, true);
			BufferedWriter out = new BufferedWriter(fstream);
			
			System.out.println("Appending rows...");
			String q = "";
			// Run 1 adds only the rows of day d1, the previous test day; other runs add the rows
			// from d1 up to, but not including, d2.
			if(run == 1) q = "SELECT " + f + " FROM " + t + " WHERE day=" + d1;
			else q = "SELECT " + f + " FROM " + t + " WHERE day>=" + d1 + " AND day<" + d2;
			System.out.println(q);
			ResultSet rs = Main.db.selectQuery(q);
		    ResultSetMetaData rsmd = rs.getMetaData();
		    int columnCount = rsmd.getColumnCount();
		    
		    while(rs.next())
		    {
		    	String row = "";
		    	for(int i = 1; i < columnCount + 1; i++)
		    	{
		    		String field = rs.getString(i);
		    		// Nulls become "0", the same as in generateARFF, so appended lines match the
		    		// existing ones.
		    		if(field == null) field = "0";
		    		row += field + ",";
		    	}
		    	row = row.substring(0, row.length()-1);
		    	row += "\r\n";
		    	
		    	out.write(row);
		    }
		    
		    rs.close(); out.close();
		} catch (IOException e) { e.printStackTrace(); } catch (SQLException e) { e.printStackTrace(); }
	}
	
	/**
	 * Runs the external jar with training.s as a child java process and waits for it to finish.
	 */
	public static void trainClus()
	{
		ProcessBuilder pb = new ProcessBuilder("java", "-jar", "clus.jar", "training.s");
		pb.redirectErrorStream(true);
		
		try {
			Process p = pb.start();
	        // Standard output, which also carries the error stream, is drained on its own thread,
	        // while this thread waits.
	        LogStreamReader lsr = new LogStreamReader(p.getInputStream());
	        Thread thread = new Thread(lsr, "LogStreamReader");
	        thread.start();
	
	        p.waitFor();
	        // exitValue is read after waitFor returns, so it cannot throw
	        // IllegalThreadStateException; the code only prints it.
	        int exitVal = p.exitValue();
	        System.out.println("Clus training finished: " + exitVal);
	        p.destroy();
		} catch (IOException e) { e.printStackTrace(); } catch (InterruptedException e) { e.printStackTrace(); }
	}
	
	/**
	 * Reads a process stream to its end so the child can keep writing; every line read is
	 * discarded.
	 */
	static class LogStreamReader implements Runnable {
        private BufferedReader reader;
 
        public LogStreamReader(InputStream is) {
            this.reader = new BufferedReader(new InputStreamReader(is));
        }
 
        @Override
        public void run() {
            try {
                // drain the process output so it does not block
                String line = reader.readLine();
                while (line != null) {
                    line = reader.readLine();
                }
                // Closing the reader after end of stream also closes the process's output stream.
                reader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
