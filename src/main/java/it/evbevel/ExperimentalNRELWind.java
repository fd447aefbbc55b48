/*
 * Runs a day-by-day forecasting experiment on a wind dataset stored in the database behind
 * Main.db. execute copies the run parameters into static fields, picks the test dates for the
 * chosen run, loads the plant ids, builds a pairwise plant distance matrix, optionally recreates
 * the result tables, and then calls hourly twice with two input-column lists. hourly (and the
 * similar daily) copies the chosen columns into a per-run training table. For each test date it
 * trains a model through TrainingNRELWind on rows whose data compares below that date, tests it on
 * each plant's rows for the date, and writes the error measures and the timing to result tables.
 * Every method reads and writes the shared static state, so execute must run before hourly or
 * daily, and a later call sees the values left by an earlier one.
 */
package it.evbevel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

import org.encog.mathutil.error.ErrorCalculationMode;

public class ExperimentalNRELWind {
	
	/**
	 * Run settings that execute copies in. hourly and daily read them and build them into their
	 * SQL, so they always hold the values of the last execute call.
	 */
	public static int parzenDim = 0;
	public static double lambda = 0;
	public static double kernelSize = 0;
	public static ErrorCalculationMode evaluation;
	public static int algorithm = 0;
	public static int run = 0;
	public static int init = 0;
	public static int window = 0;
	public static double minErr = 0.01;
	/**
	 * Fixed at class load as the size basis for idplants and parzenWindows (maxplant+1 slots
	 * each). execute sets it to 5 again, but arrays already created keep their original length.
	 */
	public static int maxplant = 5;
	public static int maxplant_norm;
	/**
	 * Column name that hourly puts in the test select list in place of every training field
	 * containing "windspeed". It is also copied as an extra column into the per-run hourly
	 * training table.
	 */
	public static String irradiance = "windspeed_rc";
	public static String irrI = "windspeedfi";
	/**
	 * Slot 0 stays at 0.0 because both idplants methods fill from index 1 and every per-plant loop
	 * starts at 1; the array therefore holds at most maxplant ids.
	 */
	public static double[] idplants = new double[maxplant+1];
	@SuppressWarnings("unchecked")
	public static LinkedList<Double>[] parzenWindows = new LinkedList[maxplant+1];
	/**
	 * Of these three matrices, only neighborhood_dist is assigned here, and it receives the
	 * distance matrix that execute builds.
	 */
	public static double[][] neighborhood;
	public static double[][] neighborhood_full;
	public static double[][] neighborhood_dist;
	/**
	 * Largest entry of the distance matrix, reset to 0 and recomputed on every execute call.
	 */
	public static double maxDist;
	/**
	 * Test dates as "yyyy-MM-dd" strings. execute replaces the list according to run, and the date
	 * loops in hourly and daily walk it in order.
	 */
	public static ArrayList<String> daysToTest = new ArrayList<String>();
	/**
	 * Numeric day values matching daysToTest, refilled by getDoubleDays at the start of hourly and
	 * daily; daily writes the entry at the same index as the current test date.
	 */
	public static ArrayList<Double> doubleDaysTest = new ArrayList<Double>();
	
	/**
	 * Entry point of an experiment. It sets the static parameters, test dates, plant ids and
	 * distances, then runs hourly for two feature sets. criteria selects the error mode, is
	 * printed, and also forms part of the training table name. initFlag 1 wipes the result tables,
	 * r picks one of ten date lists, and winflag 1 switches training to trainLIMIT with a row
	 * count.
	 */
	public static void execute(int criteria, int initFlag, int pd, double l, double kS, int r, int winflag){
		maxplant_norm = 5;
		maxplant = 5;
		parzenDim = pd;
		lambda = l;
		kernelSize = kS;
		init = initFlag;
		run = r;
		window = winflag;
		// Codes 1 to 9 each map to one ErrorCalculationMode. Any other code leaves evaluation at
		// its previous value; on the first call that value is null, so the println of
		// evaluation.toString() below would throw a NullPointerException.
		if(criteria==1) evaluation = ErrorCalculationMode.MSE;
		if(criteria==2) evaluation = ErrorCalculationMode.MEE_GAMA;
		if(criteria==3) evaluation = ErrorCalculationMode.MEE;
		if(criteria==4) evaluation = ErrorCalculationMode.MCC_GAMA;
		if(criteria==5) evaluation = ErrorCalculationMode.MCC;
		if(criteria==6) evaluation = ErrorCalculationMode.MEE_CLOSENESS;
		if(criteria==7) evaluation = ErrorCalculationMode.MCC_CLOSENESS;
		if(criteria==8) evaluation = ErrorCalculationMode.MEEF_GAMA;
		if(criteria==9) evaluation = ErrorCalculationMode.MEEF_CLOSENESS;
		System.out.println("Execution params:");
		System.out.println("Run: "+r);
		System.out.println("Criteria: "+evaluation.toString());
		System.out.println("Parzen Dim: "+pd);
		System.out.println("Lambda: "+l);
		System.out.println("Kernel Size: "+kS);
		
		// Gives every plant slot a new empty list on each call, so nothing from an earlier
		// experiment stays in parzenWindows.
		for(int i=0;i<parzenWindows.length;i++){
			parzenWindows[i] = new LinkedList<Double>();
		}
		run = r;
		// Each run number from 1 to 10 selects a fixed, ascending list of test dates in the quoted
		// format that main prints. Any other run value keeps whatever list the previous call left,
		// which is empty at first, and then the date loops do nothing.
		if(run==1){
			daysToTest=new ArrayList<String>(Arrays.asList("2005-01-31", "2005-02-05", "2005-02-15", "2005-02-20", "2005-02-21", "2005-03-09", "2005-03-20", "2005-03-23", "2005-03-26", "2005-03-30", "2005-04-01", "2005-04-08", "2005-04-10", "2005-04-18", "2005-04-19", "2005-04-27", "2005-05-04", "2005-05-06", "2005-05-08", "2005-05-10", "2005-05-11", "2005-05-13", "2005-05-14", "2005-05-15", "2005-05-16", "2005-05-17", "2005-05-18", "2005-05-20", "2005-06-01", "2005-06-07", "2005-06-08", "2005-07-22", "2005-08-09", "2005-08-22", "2005-08-23", "2005-08-26", "2005-09-01", "2005-09-04", "2005-09-10", "2005-09-21", "2005-09-30", "2005-10-24", "2005-10-25", "2005-10-28", "2005-11-16", "2005-11-26", "2005-11-27", "2005-12-10", "2005-12-16", "2005-12-17", "2005-12-18", "2005-12-20", "2005-12-22", "2005-12-29", "2006-01-01", "2006-01-13", "2006-01-18", "2006-01-22", "2006-01-28", "2006-01-31", "2006-02-01", "2006-02-09", "2006-02-14", "2006-02-15", "2006-02-24", "2006-02-26", "2006-03-07", "2006-03-08", "2006-03-20", "2006-03-29", "2006-04-01", "2006-04-11", "2006-04-14", "2006-04-21", "2006-04-24", "2006-05-02", "2006-05-04", "2006-05-10", "2006-05-12", "2006-05-14", "2006-05-23", "2006-06-27", "2006-07-16", "2006-07-18", "2006-07-25", "2006-07-28", "2006-08-09", "2006-08-15", "2006-08-22", "2006-08-28", "2006-09-01", "2006-09-05", "2006-09-26", "2006-10-05", "2006-10-07", "2006-10-16", "2006-10-17", "2006-10-18", "2006-10-19", "2006-10-24", "2006-11-01", "2006-11-10", "2006-11-26", "2006-11-28", "2006-12-08", "2006-12-17", "2006-12-19", "2006-12-20", "2006-12-23", "2006-12-27"));
		}
		if(run==2){
			daysToTest=new ArrayList<String>(Arrays.asList("2005-01-06", "2005-01-14", "2005-01-22", "2005-01-23", "2005-01-29", "2005-02-03", "2005-02-09", "2005-02-22", "2005-02-25", "2005-02-26", "2005-02-28", "2005-03-09", "2005-03-22", "2005-04-09", "2005-04-11", "2005-04-25", "2005-05-09", "2005-05-16", "2005-05-23", "2005-05-24", "2005-06-02", "2005-06-03", "2005-06-05", "2005-06-11", "2005-06-13", "2005-06-20", "2005-06-22", "2005-06-26", "2005-07-27", "2005-08-08", "2005-08-09", "2005-08-28", "2005-08-29", "2005-08-31", "2005-09-02", "2005-09-12", "2005-09-15", "2005-09-27", "2005-10-08", "2005-10-10", "2005-10-12", "2005-10-15", "2005-10-27", "2005-11-02", "2005-11-21", "2005-11-26", "2005-12-04", "2005-12-09", "2005-12-12", "2005-12-18", "2005-12-21", "2005-12-26", "2005-12-31", "2006-01-11", "2006-01-15", "2006-01-23", "2006-01-24", "2006-01-31", "2006-02-27", "2006-02-28", "2006-03-09", "2006-03-16", "2006-04-01", "2006-04-05", "2006-04-11", "2006-04-15", "2006-04-17", "2006-04-18", "2006-04-23", "2006-04-26", "2006-05-05", "2006-05-10", "2006-05-12", "2006-05-13", "2006-05-24", "2006-05-26", "2006-06-25", "2006-07-02", "2006-07-03", "2006-07-04", "2006-07-09", "2006-07-12", "2006-07-13", "2006-07-19", "2006-07-20", "2006-07-28", "2006-08-09", "2006-08-14", "2006-08-20", "2006-08-29", "2006-09-02", "2006-09-13", "2006-09-23", "2006-09-27", "2006-09-29", "2006-10-04", "2006-10-05", "2006-10-07", "2006-10-10", "2006-10-13", "2006-10-19", "2006-10-26", "2006-11-10", "2006-11-17", "2006-11-20", "2006-12-08", "2006-12-14", "2006-12-16", "2006-12-21", "2006-12-22"));
		}
		if(run==3){
			daysToTest=new ArrayList<String>(Arrays.asList("2005-01-07", "2005-01-15", "2005-01-17", "2005-01-21", "2005-01-25", "2005-02-03", "2005-02-05", "2005-02-12", "2005-02-13", "2005-02-20", "2005-02-25", "2005-03-04", "2005-03-10", "2005-03-12", "2005-03-20", "2005-03-21", "2005-03-29", "2005-03-31", "2005-04-06", "2005-04-18", "2005-05-06", "2005-05-08", "2005-05-15", "2005-05-16", "2005-05-19", "2005-05-23", "2005-06-02", "2005-06-14", "2005-06-27", "2005-07-23", "2005-07-29", "2005-07-31", "2005-08-02", "2005-08-04", "2005-08-18", "2005-08-20", "2005-08-25", "2005-08-26", "2005-09-02", "2005-09-13", "2005-09-15", "2005-09-27", "2005-10-04", "2005-10-09", "2005-10-14", "2005-11-12", "2005-11-13", "2005-11-19", "2005-12-13", "2005-12-15", "2005-12-20", "2005-12-26", "2005-12-28", "2005-12-29", "2006-01-01", "2006-01-02", "2006-01-09", "2006-01-10", "2006-01-14", "2006-01-16", "2006-01-23", "2006-02-03", "2006-02-06", "2006-02-07", "2006-02-10", "2006-02-15", "2006-03-04", "2006-03-07", "2006-03-29", "2006-04-07", "2006-04-12", "2006-04-21", "2006-04-22", "2006-05-06", "2006-05-10", "2006-05-18", "2006-05-20", "2006-06-09", "2006-06-24", "2006-06-28", "2006-06-29", "2006-07-04", "2006-07-17", "2006-07-19", "2006-08-01", "2006-08-07", "2006-08-15", "2006-08-18", "2006-08-31", "2006-09-02", "2006-09-08", "2006-09-09", "2006-09-15", "2006-09-20", "2006-09-26", "2006-10-02", "2006-10-11", "2006-10-26", "2006-10-29", "2006-11-02", "2006-11-12", "2006-11-15", "2006-11-18", "2006-11-26", "2006-11-29", "2006-12-01", "2006-12-03", "2006-12-07", "2006-12-12", "2006-12-30"));
		}
		if(run==4){
			daysToTest=new ArrayList<String>(Arrays.asList("2005-01-14", "2005-01-18", "2005-01-28", "2005-02-06", "2005-02-10", "2005-02-28", "2005-03-04", "2005-03-09", "2005-03-16", "2005-03-20", "2005-03-24", "2005-03-26", "2005-03-27", "2005-04-02", "2005-04-04", "2005-04-08", "2005-04-22", "2005-04-27", "2005-05-11", "2005-05-19", "2005-05-21", "2005-05-26", "2005-06-06", "2005-06-10", "2005-06-12", "2005-06-14", "2005-06-16", "2005-06-22", "2005-06-24", "2005-07-02", "2005-07-11", "2005-07-20", "2005-08-01", "2005-08-07", "2005-08-09", "2005-08-17", "2005-08-27", "2005-08-29", "2005-08-30", "2005-09-02", "2005-09-17", "2005-09-25", "2005-09-29", "2005-10-05", "2005-10-06", "2005-10-12", "2005-10-15", "2005-10-17", "2005-10-18", "2005-11-08", "2005-11-10", "2005-11-14", "2005-11-16", "2005-11-21", "2005-11-23", "2005-12-02", "2005-12-03", "2005-12-04", "2005-12-06", "2005-12-14", "2005-12-21", "2005-12-30", "2006-01-31", "2006-02-10", "2006-02-15", "2006-02-19", "2006-02-22", "2006-03-01", "2006-03-10", "2006-03-14", "2006-04-07", "2006-04-10", "2006-04-13", "2006-04-25", "2006-05-05", "2006-05-14", "2006-05-20", "2006-05-24", "2006-05-27", "2006-06-01", "2006-06-04", "2006-06-06", "2006-06-07", "2006-06-09", "2006-06-28", "2006-07-04", "2006-07-13", "2006-07-29", "2006-08-02", "2006-08-28", "2006-08-29", "2006-09-05", "2006-09-06", "2006-09-16", "2006-09-19", "2006-10-08", "2006-10-13", "2006-10-14", "2006-10-22", "2006-10-23", "2006-10-26", "2006-10-28", "2006-11-09", "2006-11-16", "2006-11-23", "2006-11-24", "2006-12-12", "2006-12-13", "2006-12-14", "2006-12-28"));
		}
		if(run==5){
			daysToTest=new ArrayList<String>(Arrays.asList("2005-01-20", "2005-01-22", "2005-01-23", "2005-01-28", "2005-01-29", "2005-02-02", "2005-02-04", "2005-02-06", "2005-02-10", "2005-02-21", "2005-02-24", "2005-02-26", "2005-03-07", "2005-03-23", "2005-03-27", "2005-03-30", "2005-04-03", "2005-04-07", "2005-04-08", "2005-04-13", "2005-05-04", "2005-05-05", "2005-05-14", "2005-05-27", "2005-05-28", "2005-06-01", "2005-06-08", "2005-06-14", "2005-07-30", "2005-08-02", "2005-08-09", "2005-08-11", "2005-08-21", "2005-09-25", "2005-09-27", "2005-10-08", "2005-10-09", "2005-10-11", "2005-10-21", "2005-10-22", "2005-10-23", "2005-10-26", "2005-11-04", "2005-11-20", "2005-11-21", "2005-11-24", "2005-12-02", "2005-12-07", "2005-12-14", "2005-12-25", "2005-12-26", "2006-01-01", "2006-01-04", "2006-01-10", "2006-01-16", "2006-01-24", "2006-02-07", "2006-02-13", "2006-02-17", "2006-02-22", "2006-03-11", "2006-03-17", "2006-03-21", "2006-03-27", "2006-04-12", "2006-04-13", "2006-04-18", "2006-04-21", "2006-04-28", "2006-05-05", "2006-05-14", "2006-05-25", "2006-05-26", "2006-05-28", "2006-05-29", "2006-06-03", "2006-06-07", "2006-06-24", "2006-06-27", "2006-07-19", "2006-07-30", "2006-08-02", "2006-08-07", "2006-08-08", "2006-08-17", "2006-08-26", "2006-08-27", "2006-08-30", "2006-08-31", "2006-09-02", "2006-09-08", "2006-09-10", "2006-09-14", "2006-09-26", "2006-10-22", "2006-10-25", "2006-11-03", "2006-11-06", "2006-11-08", "2006-11-10", "2006-11-11", "2006-11-16", "2006-11-24", "2006-11-26", "2006-12-05", "2006-12-09", "2006-12-12", "2006-12-20", "2006-12-29", "2006-12-30"));
		}
		if(run==6){
			daysToTest=new ArrayList<String>(Arrays.asList("2005-01-03", "2005-01-21", "2005-01-23", "2005-01-24", "2005-01-28", "2005-02-07", "2005-02-12", "2005-02-13", "2005-02-20", "2005-02-22", "2005-03-04", "2005-03-10", "2005-03-15", "2005-03-17", "2005-04-09", "2005-04-18", "2005-04-20", "2005-04-28", "2005-05-06", "2005-05-23", "2005-05-30", "2005-05-31", "2005-06-06", "2005-06-26", "2005-07-06", "2005-07-13", "2005-07-14", "2005-07-21", "2005-07-23", "2005-07-24", "2005-07-30", "2005-07-31", "2005-08-07", "2005-08-09", "2005-08-12", "2005-08-18", "2005-08-25", "2005-08-29", "2005-09-01", "2005-09-04", "2005-09-06", "2005-09-11", "2005-09-19", "2005-09-22", "2005-09-23", "2005-09-28", "2005-09-29", "2005-10-04", "2005-10-13", "2005-10-17", "2005-10-24", "2005-10-25", "2005-10-26", "2005-10-31", "2005-11-10", "2005-11-17", "2005-11-26", "2005-12-05", "2005-12-08", "2005-12-09", "2005-12-18", "2005-12-21", "2005-12-23", "2005-12-27", "2005-12-30", "2005-12-31", "2006-01-05", "2006-01-10", "2006-01-14", "2006-01-21", "2006-02-06", "2006-02-11", "2006-02-12", "2006-03-03", "2006-03-17", "2006-03-20", "2006-03-26", "2006-04-04", "2006-04-05", "2006-04-13", "2006-04-14", "2006-04-16", "2006-05-09", "2006-05-31", "2006-07-08", "2006-07-15", "2006-07-17", "2006-07-20", "2006-07-23", "2006-08-03", "2006-08-16", "2006-08-28", "2006-09-07", "2006-09-09", "2006-09-30", "2006-10-01", "2006-10-05", "2006-10-07", "2006-10-18", "2006-10-28", "2006-10-29", "2006-11-17", "2006-12-01", "2006-12-04", "2006-12-05", "2006-12-12", "2006-12-15", "2006-12-16", "2006-12-17", "2006-12-22"));
		}
		if(run==7){
			daysToTest=new ArrayList<String>(Arrays.asList("2005-01-05", "2005-01-16", "2005-01-20", "2005-01-26", "2005-01-28", "2005-02-06", "2005-02-11", "2005-02-13", "2005-02-16", "2005-02-23", "2005-03-12", "2005-03-26", "2005-04-04", "2005-04-06", "2005-04-22", "2005-04-26", "2005-05-14", "2005-05-29", "2005-06-06", "2005-06-08", "2005-06-12", "2005-06-19", "2005-06-20", "2005-06-21", "2005-06-22", "2005-06-24", "2005-06-29", "2005-07-27", "2005-08-03", "2005-08-09", "2005-08-14", "2005-08-26", "2005-09-10", "2005-09-16", "2005-09-17", "2005-09-18", "2005-09-22", "2005-09-27", "2005-09-28", "2005-10-01", "2005-10-02", "2005-10-05", "2005-10-14", "2005-10-21", "2005-11-11", "2005-11-30", "2005-12-11", "2006-01-10", "2006-01-19", "2006-01-21", "2006-01-22", "2006-01-23", "2006-01-26", "2006-01-28", "2006-01-30", "2006-02-03", "2006-02-06", "2006-02-08", "2006-02-15", "2006-02-22", "2006-03-03", "2006-03-05", "2006-03-08", "2006-03-20", "2006-04-03", "2006-04-04", "2006-04-09", "2006-04-12", "2006-04-14", "2006-04-21", "2006-04-26", "2006-04-28", "2006-05-01", "2006-05-04", "2006-05-09", "2006-05-11", "2006-05-26", "2006-06-07", "2006-06-09", "2006-06-11", "2006-06-14", "2006-06-17", "2006-07-04", "2006-07-08", "2006-07-16", "2006-07-17", "2006-07-29", "2006-08-03", "2006-08-11", "2006-09-04", "2006-09-11", "2006-09-12", "2006-09-13", "2006-09-22", "2006-09-23", "2006-09-28", "2006-10-02", "2006-10-05", "2006-10-09", "2006-10-14", "2006-10-16", "2006-10-19", "2006-10-25", "2006-11-06", "2006-11-07", "2006-11-12", "2006-11-17", "2006-12-01", "2006-12-13", "2006-12-17"));
		}
		if(run==8){
			daysToTest=new ArrayList<String>(Arrays.asList("2005-01-02", "2005-01-04", "2005-01-05", "2005-01-12", "2005-01-17", "2005-01-20", "2005-02-01", "2005-02-06", "2005-02-08", "2005-02-11", "2005-02-15", "2005-02-19", "2005-02-20", "2005-03-03", "2005-03-05", "2005-03-09", "2005-03-17", "2005-03-20", "2005-03-22", "2005-03-26", "2005-03-28", "2005-04-01", "2005-04-10", "2005-04-13", "2005-04-17", "2005-05-04", "2005-05-07", "2005-05-13", "2005-05-21", "2005-05-27", "2005-06-02", "2005-06-21", "2005-07-11", "2005-07-21", "2005-08-01", "2005-08-09", "2005-08-12", "2005-09-08", "2005-09-12", "2005-09-21", "2005-09-27", "2005-09-30", "2005-10-07", "2005-10-20", "2005-10-21", "2005-10-24", "2005-11-02", "2005-11-05", "2005-11-10", "2005-11-13", "2005-11-18", "2005-12-02", "2005-12-15", "2005-12-18", "2005-12-21", "2005-12-30", "2006-01-10", "2006-01-21", "2006-01-23", "2006-02-14", "2006-02-15", "2006-03-01", "2006-03-08", "2006-03-09", "2006-03-10", "2006-03-17", "2006-03-23", "2006-03-28", "2006-03-30", "2006-04-06", "2006-04-30", "2006-05-02", "2006-05-08", "2006-06-16", "2006-06-23", "2006-06-25", "2006-06-29", "2006-07-09", "2006-07-15", "2006-07-21", "2006-07-22", "2006-07-27", "2006-07-28", "2006-08-03", "2006-08-20", "2006-08-21", "2006-08-31", "2006-09-13", "2006-09-20", "2006-09-25", "2006-10-01", "2006-10-02", "2006-10-03", "2006-10-05", "2006-10-11", "2006-10-14", "2006-10-23", "2006-10-26", "2006-10-28", "2006-10-29", "2006-11-09", "2006-11-13", "2006-11-14", "2006-11-21", "2006-11-23", "2006-12-03", "2006-12-06", "2006-12-08", "2006-12-15", "2006-12-26"));
		}
		if(run==9){
			daysToTest=new ArrayList<String>(Arrays.asList("2005-01-02", "2005-01-03", "2005-01-08", "2005-01-09", "2005-01-11", "2005-01-20", "2005-01-31", "2005-02-15", "2005-02-18", "2005-02-27", "2005-03-06", "2005-03-10", "2005-03-16", "2005-03-17", "2005-03-23", "2005-03-24", "2005-03-25", "2005-03-28", "2005-04-25", "2005-04-26", "2005-04-27", "2005-05-06", "2005-05-13", "2005-05-17", "2005-05-20", "2005-05-27", "2005-05-30", "2005-06-04", "2005-06-16", "2005-06-20", "2005-07-01", "2005-07-16", "2005-07-19", "2005-07-24", "2005-08-02", "2005-08-08", "2005-08-11", "2005-08-16", "2005-08-17", "2005-09-01", "2005-09-07", "2005-09-11", "2005-09-13", "2005-09-14", "2005-09-15", "2005-09-22", "2005-09-28", "2005-10-07", "2005-10-08", "2005-10-09", "2005-10-15", "2005-10-19", "2005-10-28", "2005-11-03", "2005-11-16", "2005-11-20", "2005-11-30", "2005-12-02", "2006-01-09", "2006-01-10", "2006-01-12", "2006-01-13", "2006-02-11", "2006-02-13", "2006-02-16", "2006-02-20", "2006-03-02", "2006-03-05", "2006-03-11", "2006-03-14", "2006-03-26", "2006-03-28", "2006-03-29", "2006-04-18", "2006-04-19", "2006-04-20", "2006-04-30", "2006-05-17", "2006-05-19", "2006-05-29", "2006-06-04", "2006-06-05", "2006-06-20", "2006-06-24", "2006-07-05", "2006-07-08", "2006-07-15", "2006-07-24", "2006-08-03", "2006-08-12", "2006-08-14", "2006-09-03", "2006-09-04", "2006-09-12", "2006-09-13", "2006-09-17", "2006-09-18", "2006-09-28", "2006-10-05", "2006-10-06", "2006-10-14", "2006-10-15", "2006-10-20", "2006-10-21", "2006-10-22", "2006-10-31", "2006-11-02", "2006-11-23", "2006-11-29", "2006-12-18"));
		}
		if(run==10){
			daysToTest=new ArrayList<String>(Arrays.asList("2005-01-06", "2005-01-08", "2005-01-09", "2005-01-15", "2005-01-31", "2005-02-02", "2005-02-13", "2005-02-23", "2005-02-24", "2005-02-27", "2005-03-01", "2005-03-16", "2005-03-26", "2005-04-04", "2005-04-08", "2005-04-22", "2005-05-18", "2005-05-21", "2005-05-24", "2005-05-29", "2005-06-02", "2005-06-04", "2005-06-05", "2005-06-17", "2005-06-22", "2005-06-30", "2005-07-07", "2005-07-08", "2005-07-13", "2005-07-14", "2005-07-24", "2005-07-30", "2005-08-02", "2005-08-04", "2005-08-07", "2005-08-22", "2005-08-30", "2005-09-03", "2005-09-17", "2005-09-27", "2005-10-09", "2005-10-15", "2005-10-18", "2005-10-22", "2005-10-24", "2005-10-26", "2005-10-28", "2005-11-10", "2005-11-13", "2005-11-14", "2005-11-30", "2006-01-15", "2006-01-28", "2006-02-07", "2006-02-14", "2006-02-18", "2006-02-25", "2006-03-04", "2006-03-11", "2006-03-13", "2006-03-17", "2006-03-25", "2006-04-05", "2006-04-25", "2006-04-29", "2006-04-30", "2006-05-05", "2006-05-19", "2006-05-25", "2006-06-10", "2006-06-14", "2006-06-23", "2006-06-24", "2006-06-26", "2006-07-01", "2006-07-06", "2006-07-08", "2006-07-09", "2006-07-10", "2006-07-11", "2006-07-26", "2006-08-10", "2006-08-12", "2006-08-14", "2006-08-15", "2006-08-17", "2006-08-27", "2006-08-28", "2006-09-05", "2006-09-09", "2006-09-22", "2006-09-23", "2006-09-27", "2006-09-28", "2006-10-06", "2006-10-10", "2006-10-12", "2006-10-14", "2006-10-21", "2006-10-23", "2006-10-30", "2006-11-05", "2006-11-26", "2006-12-03", "2006-12-06", "2006-12-14", "2006-12-16", "2006-12-20", "2006-12-23", "2006-12-25"));
		}
		System.out.println(algorithm);
		/** Load the plant ids **/
		try{
		// Loads the ids from the hourly table in ascending order. A SQLException is only printed,
		// and the experiment continues with whatever ids were read before the failure.
		idplants();
		}catch(SQLException e){
			e.printStackTrace();
		}
		
		/** Distances between plants **/
		double[][] km_dist = new double[maxplant+1][maxplant+1];
		// Rows are ordered by id, so coordinate index c follows plant order starting at 0. If the
		// table has fewer than maxplant+1 plants, the remaining slots stay at latitude and
		// longitude 0.0 and still take part in the matrix.
		ResultSet rs = Main.db.selectQuery("SELECT id,lat,long FROM plants_nrel_wind ORDER BY id");
		int c = 0;
		double[] latitude = new double[maxplant+1];
		double[] longitude = new double[maxplant+1];
		try{
		while(rs.next()){
			latitude[c] = rs.getDouble(2);
			longitude[c] = rs.getDouble(3);
			c++;
		}
		}catch(SQLException e){
			e.printStackTrace();
		}
		maxDist = 0;
		// Despite their names, latC and lonC are both plant indices. The loop fills the full
		// square matrix, diagonal included, and passes the unit flag "K" to
		// DistanceCalculator.distance.
		for(int latC=0;latC<latitude.length;latC++){
			for(int lonC=0;lonC<longitude.length;lonC++){
				//calculate km distance
				km_dist[latC][lonC] = DistanceCalculator.distance(latitude[latC], longitude[latC], latitude[lonC], longitude[lonC], "K");
				// Distances under 0.01 and NaN results are forced to 0.0, so the diagonal and
				// identical coordinates read exactly zero and a NaN can never affect the maxDist
				// comparison.
				if(km_dist[latC][lonC]<0.01 || Double.isNaN(km_dist[latC][lonC])) km_dist[latC][lonC] = 0.0;
				if(km_dist[latC][lonC]>maxDist) maxDist = km_dist[latC][lonC];
				// Prints the matrix row by row, tab-separated, as it is filled.
				System.out.print(km_dist[latC][lonC]+"\t");
			}
			System.out.println();
		}
		neighborhood_dist = km_dist;
		System.out.println("Max Distance: "+maxDist);
		
		/** Tables creation **/
		if(init==1){
			// Only runs when init is 1. It drops and recreates the four result tables, so all
			// earlier results are lost. With any other value, rows are added to tables that must
			// already exist.
			Main.db.insertQuery("DROP TABLE IF EXISTS predictions_nn, error_nn_daily_plant, execution_time, execution_time_total");
			Main.db.insertQuery("CREATE TABLE predictions_nn (criteria text, setting integer, run integer, flagwindow integer, parzendim integer, lambda double precision, kernelsize double precision, idplant double precision, day text, hour integer, prediction double precision, measured double precision)");
			Main.db.insertQuery("CREATE TABLE error_nn_daily_plant (criteria text, setting integer, irr text, run integer, flagwindow integer, parzendim integer, lambda double precision, kernelsize double precision, plant double precision, day text, rmse double precision, rrmse double precision, mape double precision, mae double precision, r2 double precision)");
			
			Main.db.insertQuery("CREATE TABLE execution_time (id integer, dataset integer, criteria text, run integer, flagwindow integer, parzendim integer,exectime bigint)");
			Main.db.insertQuery("CREATE TABLE execution_time_total (id integer, dataset integer, criteria text, run integer, flagwindow integer, parzendim integer,exectime bigint)");
		}
		//general base
		ArrayList<String> baseHourly = new ArrayList<String>(Arrays.asList("idplant","lat","lon","day","hour","temperature",
				"pressure","windspeed","humidity","idicon","dewpoint","windbearing","cloudcover"));
		// The hourly base has 13 columns. The daily base has 4 key columns plus 8 weather columns
		// for each of the 24 hours, which is 4 + 24 × 8 = 196 columns.
		ArrayList<String> baseDaily = new ArrayList<String>(Arrays.asList("idplant","lat","lon","day"));
		for(int i=0;i<=23;i++){ baseDaily.add("temperature"+i); baseDaily.add("pressure"+i); baseDaily.add("windspeed"+i); baseDaily.add("humidity"+i); baseDaily.add("idicon"+i); baseDaily.add("dewpoint"+i); baseDaily.add("windbearing"+i); baseDaily.add("cloudcover"+i); }
		//with spatial correlation: PCNM coordinates instead of lat and lon
		ArrayList<String> baseHourlyS = new ArrayList<String>(); baseHourlyS.addAll(baseHourly); baseHourlyS.remove("lat"); baseHourlyS.remove("lon");
		// Each variant below copies a base list and then adjusts it. ArrayList.remove(Object)
		// drops the first matching name and does nothing if the name is absent, so the order of
		// the remaining columns is kept.
		ArrayList<String> baseDailyS = new ArrayList<String>(); baseDailyS.addAll(baseDaily); baseDailyS.remove("lat"); baseDailyS.remove("lon");
		// Appends pcnm1 to pcnm3 to both lists that had lat and lon removed.
		for(int s=1;s<=3;s++){ baseHourlyS.add("pcnm"+s); baseDailyS.add("pcnm"+s); }
		//with LISA measures
		ArrayList<String> baseHourlyL = new ArrayList<String>(); baseHourlyL.addAll(baseHourly); baseHourlyL.remove("lat"); baseHourlyL.remove("lon"); baseHourlyL.addAll(Arrays.asList("tempi","pressurei","windspeedi","humidityi","dewpointi","windbearingi","cloudcoveri"));
		// The daily LISA list adds seven per-hour columns for each of the 24 hours (168 columns)
		// in place of lat and lon.
		ArrayList<String> baseDailyL = new ArrayList<String>(); baseDailyL.addAll(baseDaily); baseDailyL.remove("lat"); baseDailyL.remove("lon"); for(int i=0;i<=23;i++){ baseDailyL.add("tempi"+i); baseDailyL.add("pressurei"+i); baseDailyL.add("windspeedi"+i); baseDailyL.add("humidityi"+i); baseDailyL.add("dewpointi"+i); baseDailyL.add("windbearingi"+i); baseDailyL.add("cloudcoveri"+i); }
		//without spatial
		ArrayList<String> baseHourlyNoSpatial = new ArrayList<String>(); baseHourlyNoSpatial.addAll(baseHourly); baseHourlyNoSpatial.remove("lat"); baseHourlyNoSpatial.remove("lon");
		ArrayList<String> baseDailyNoSpatial = new ArrayList<String>(); baseDailyNoSpatial.addAll(baseDaily); baseDailyNoSpatial.remove("lat"); baseDailyNoSpatial.remove("lon"); 
		//without time and spatial
		ArrayList<String> baseHourlyNoTimeNoSpatial = new ArrayList<String>(); baseHourlyNoTimeNoSpatial.addAll(baseHourly); baseHourlyNoTimeNoSpatial.remove("lat"); baseHourlyNoTimeNoSpatial.remove("lon"); baseHourlyNoTimeNoSpatial.remove("day"); baseHourlyNoTimeNoSpatial.remove("hour");
		// With lat, lon, day and hour removed, the hourly list here keeps 9 of the 13 base
		// columns.
		ArrayList<String> baseDailyNoTimeNoSpatial = new ArrayList<String>(); baseDailyNoTimeNoSpatial.addAll(baseDaily); baseDailyNoTimeNoSpatial.remove("lat"); baseDailyNoTimeNoSpatial.remove("lon"); baseDailyNoTimeNoSpatial.remove("day"); 
		//without time
		ArrayList<String> baseHourlyNoTimeLatLon = new ArrayList<String>(); baseHourlyNoTimeLatLon.addAll(baseHourly); baseHourlyNoTimeLatLon.remove("day"); baseHourlyNoTimeLatLon.remove("hour");
		ArrayList<String> baseDailyNoTimeLatLon = new ArrayList<String>(); baseDailyNoTimeLatLon.addAll(baseDaily); baseDailyNoTimeLatLon.remove("day"); 
		ArrayList<String> baseHourlyNoTimeSpatial = new ArrayList<String>(); baseHourlyNoTimeSpatial.addAll(baseHourlyS); baseHourlyNoTimeSpatial.remove("day"); baseHourlyNoTimeSpatial.remove("hour");
		ArrayList<String> baseDailyNoTimeSpatial = new ArrayList<String>(); baseDailyNoTimeSpatial.addAll(baseDailyS); baseDailyNoTimeSpatial.remove("day"); 
		ArrayList<String> baseHourlyNoTimeLisa = new ArrayList<String>(); baseHourlyNoTimeLisa.addAll(baseHourlyL); baseHourlyNoTimeLisa.remove("day"); baseHourlyNoTimeLisa.remove("hour");
		ArrayList<String> baseDailyNoTimeLisa = new ArrayList<String>(); baseDailyNoTimeLisa.addAll(baseDailyL); baseDailyNoTimeLisa.remove("day"); 
		//with contiguity
		ArrayList<String> baseHourlyC = new ArrayList<String>(); baseHourlyC.addAll(baseHourly); baseHourlyC.add("dist");
		// The contiguity variants add a single "dist" column after everything already in their
		// source list.
		ArrayList<String> baseDailyC = new ArrayList<String>(); baseDailyC.addAll(baseDaily); baseDailyC.add("dist");
		ArrayList<String> baseHourlySC = new ArrayList<String>(); baseHourlySC.addAll(baseHourlyS); baseHourlySC.add("dist");
		ArrayList<String> baseDailySC = new ArrayList<String>(); baseDailySC.addAll(baseDailyS); baseDailySC.add("dist");
		ArrayList<String> baseHourlyLC = new ArrayList<String>(); baseHourlyLC.addAll(baseHourlyL); baseHourlyLC.add("dist");
		ArrayList<String> baseDailyLC = new ArrayList<String>(); baseDailyLC.addAll(baseDailyL); baseDailyLC.add("dist"); 
		ArrayList<String> baseHourlyNoSpatialC = new ArrayList<String>(); baseHourlyNoSpatialC.addAll(baseHourlyC); baseHourlyNoSpatialC.remove("lat"); baseHourlyNoSpatialC.remove("lon");
		ArrayList<String> baseDailyNoSpatialC = new ArrayList<String>(); baseDailyNoSpatialC.addAll(baseDailyC); baseDailyNoSpatialC.remove("lat"); baseDailyNoSpatialC.remove("lon");
		
		// Setting 1 is below 100, so its training table also keeps day and hour. This list has 9
		// inputs, giving a hidden size of (9+1)*2/3 = 6 inside hourly.
		hourly(baseHourlyNoTimeNoSpatial,1,1,0,criteria);
		
		// Setting 100 builds a training table without day and hour, using all 13 base columns as
		// inputs; the hidden size is (13+1)*2/3 = 9.
		hourly(baseHourly,100,1,0,criteria);
	}
	
  	/**
  	 * Fills idplants[1..] with the distinct idplant values of the given table in ascending order.
  	 * Slots past the last row keep the ids left from an earlier fill.
  	 */
  	public static void idplants(String table) throws SQLException{
  		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idplant) FROM "+table+" ORDER BY idplant");
  		int i = 1;
  		while(rs.next()){
  			idplants[i] = rs.getDouble("idplant");
  			i++;
  		}
  	}
  	
  	/**
  	 * Same fill as the table-taking overload, but it always reads the hourly dataset table.
  	 */
  	public static void idplants() throws SQLException{
  		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idplant) FROM nrel_wind_dataset_hourly ORDER BY idplant");
  		int i = 1;
  		while(rs.next()){
  			idplants[i] = rs.getDouble("idplant");
  			i++;
  		}
  	}
  	
  	/**
  	 * Returns every distinct day value of table t in ascending order. A SQLException is printed,
  	 * and the list read up to that point is returned.
  	 */
  	public static ArrayList<Double> getDays(String t){
		ArrayList<Double> out = new ArrayList<Double>();
		String d = "SELECT DISTINCT day FROM "+t+" ORDER BY day ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try{
			while(rs.next()){
				double day = rs.getDouble("day");
				out.add(day);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		return out;
	}
	
	/** Closeness of two days on a 366-day cycle, scaled so that the same day gives 1 and half a year apart gives 0 */
	public static double cyclicDistance(int d1, int d2){
		// Swapping makes d1 the larger day. Example: d1=10 and d2=360 swap to 360 and 10; dist1 =
		// 350 and dist2 = |−360+10+366| = 16. The smaller value 16 gives 1 − 16/183 ≈ 0.913.
		if(d1<d2){
			int d1_t = d1;
			d1 = d2;
			d2 = d1_t;
		}
		double dist1 = Math.abs(d1-d2);
		// This is the gap measured the other way round a 366-day cycle. The modulo below turns a
		// gap of exactly 366 (same day) into 0.
		double dist2 = Math.abs(-1*d1+d2+366);
		
		dist1 = dist1%366;
		dist2 = dist2%366;
		double n;
		double min = 0;
		double max = 183;
		// On a tie, the else branch uses dist2, which equals dist1 there, so the result is the
		// same either way. For equal days, both distances are 0 and the result is 1.
		if(dist1<dist2){
			n = (dist1-min)/(max-min);
			n = 1-n;
		}else{
			n = (dist2-min)/(max-min);
			n = 1-n;
		}
		return n;
	}
	
	/**
	 * Runs one query per entry of daysToTest and appends the matching day values in that list's
	 * order. A date with no matching row adds nothing, and one with several rows adds several
	 * values.
	 */
	public static ArrayList<Double> getDoubleDays(String t){
		ArrayList<Double> out = new ArrayList<Double>();
		for(String s: daysToTest){
			String q = "SELECT DISTINCT day FROM "+t+" WHERE data::text LIKE '"+s+"%'";
			ResultSet rs = Main.db.selectQuery(q);
			try{
				while(rs.next()){
					double day = rs.getDouble("day");
					out.add(day);					
				}
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
		return out;
	}
	
	/**
	 * Daily counterpart of hourly. Each row carries 24 power columns as outputs (power0 to
	 * power23), and the whole test date is predicted for each plant. It uses daysToTest as set by
	 * execute and drops its per-run table at the end.
	 */
	public static void daily(ArrayList<String> trainFields, int setting, int cyclic, int criteria){
		String trainingTable = "nrel_wind_dataset_daily";
		try{
			idplants(trainingTable);
		}catch(SQLException e){
			e.printStackTrace();
		}
		doubleDaysTest = getDoubleDays(trainingTable);
		System.out.println("Executing setting "+setting+"...");
		String q = "";
		// Builds the comma-separated select list of the training fields followed by power0 to
		// power23. The final substring removes the trailing ", ".
		for(String s: trainFields){
			q += s+", ";
		}
		for(int i=0;i<=23;i++){
			q += " power"+i+", ";
		}
		q = q.substring(0, q.length()-2);
		System.out.println(setting);
		System.out.println(q);
		System.out.println();
		Main.db.insertQuery("DROP TABLE IF EXISTS training_daily_nn_"+run+"_"+criteria);
		// The training table is named after run and criteria, so different runs and criteria get
		// separate tables. Settings below 100 also keep the day column.
		if(setting<100) Main.db.insertQuery("CREATE TABLE training_daily_nn_"+run+"_"+criteria+" AS SELECT "+q+",data,day FROM "+trainingTable);
		else Main.db.insertQuery("CREATE TABLE training_daily_nn_"+run+"_"+criteria+" AS SELECT "+q+",data FROM "+trainingTable);
		// The primary key requires each (idplant, data) pair to occur only once in the copied
		// table; otherwise this ALTER fails.
		Main.db.insertQuery("ALTER TABLE training_daily_nn_"+run+"_"+criteria+" ADD PRIMARY KEY (idplant, data)");
		// Deletes earlier results of the same setting and criteria before writing new ones. With
		// algorithm 4 it clears the clus tables and later skips the per-plant testing; algorithm
		// defaults to 0.
		if(algorithm==4){
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting="+setting+" AND criteria='"+evaluation.toString()+"'");
			Main.db.insertQuery("DELETE FROM predictions_clus WHERE setting="+setting+" AND criteria='"+evaluation.toString()+"'");
		}else{
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE run="+run+" AND setting="+setting+" AND criteria='"+evaluation.toString()+"'");
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE run="+run+" AND setting="+setting+" AND criteria='"+evaluation.toString()+"'");
		}
		getDays(trainingTable);
		// nIn is the number of training fields, and nOut is fixed at 24, one per power column. For
		// the 196-column daily base, the hidden size is (196+24)*2/3 = 146.
		int nIn = trainFields.size();
		int nOut = 24;
		int nInt = (nIn+nOut)*2/3;
		for(int cD=0;cD<daysToTest.size();cD++){
			String tQ = "";
			// Training rows are the rows whose data compares below the test-date literal, ordered
			// by data. They are read from the copied table, not the source table.
			tQ = "SELECT "+q+" FROM training_daily_nn_"+run+"_"+criteria+" WHERE data<'"+daysToTest.get(cD)+"%' ORDER BY data";
			String tCount = ""; int numRows = 0;
			// Only the windowed mode needs a row count, which it passes to trainLIMIT. If the
			// count query fails, numRows stays 0.
			if(window==1){
				try{
					tCount = "SELECT COUNT(*) FROM training_daily_nn_"+run+"_"+criteria+" WHERE data<'"+daysToTest.get(cD)+"%'";
					ResultSet rc = Main.db.selectQuery(tCount);
					rc.next();
					numRows = rc.getInt(1);
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
			// Parses the date at midnight with Timestamp.valueOf to get its day of the year. This
			// value is used only in the progress output.
			String data = daysToTest.get(cD)+" 00:00:00";
			Calendar cal = Calendar.getInstance();
			Timestamp d = Timestamp.valueOf(data);
			cal.setTime(d);
			int currentDay = cal.get(Calendar.DAY_OF_YEAR);
			System.out.println("Day: "+cD+"/"+daysToTest.size()+" ("+currentDay+")");
			System.out.println("Training and testing network...");
			// A window value other than 0 or 1 trains nothing, but testing still runs.
			if(window==0) TrainingNRELWind.trainNEW(nIn,nInt,nOut,tQ,setting);
			else if(window==1) TrainingNRELWind.trainLIMIT(nIn,nInt,nOut,tQ,setting,numRows);
			System.out.println("Testing day "+currentDay+" for plant:");
			if(algorithm!=4){
				// Tests plant by plant, starting at index 1 to skip the empty slot 0. Each plant
				// is restricted to rows whose data text starts with the test date.
				for(int plant=1;plant<idplants.length;plant++){
					String t = "SELECT "+q+" FROM training_daily_nn_"+run+"_"+criteria+" WHERE idplant="+idplants[plant];
					String[] testDays = new String[1];
					testDays[0] = daysToTest.get(cD);
					t += " AND data::text LIKE '"+daysToTest.get(cD)+"%' ORDER BY data ASC";
					System.out.print(plant+" ");
					double[] err = TrainingNRELWind.testData(nIn,nOut,t,setting,run,idplants[plant],testDays);
					// A NaN first error value means the test produced no usable result, so no
					// error row is written for that plant and date.
					if(!Double.isNaN(err[0])){
						// err[0], err[2] and err[3] go into rmse, mape and mae; rrmse and r2 are
						// stored as 0. The day column receives the numeric value from
						// doubleDaysTest at the same index.
						String i = "INSERT INTO error_nn_daily_plant (criteria, setting, irr, run, flagwindow, parzendim, lambda, kernelsize, plant, day, rmse, rrmse, mape, mae, r2) VALUES ('"+ExperimentalIT.evaluation.toString()+"',"+setting+", 'altitude_azimuth', "+run+", "+Experimental.window+","+Experimental.parzenDim+","+lambda+","+kernelSize+","+plant+", "+doubleDaysTest.get(cD)+", "+err[0]+",0,"+err[2]+","+err[3]+",0)";
						Main.db.insertQuery(i);
					}
				}
			}
			System.out.println();
		}
		System.out.println();
		System.out.println();
		// Removes the per-run training table so the next setting can rebuild it from scratch.
		Main.db.insertQuery("DROP TABLE IF EXISTS training_daily_nn_"+run+"_"+criteria);
	}
	
	/**
	 * Hourly experiment for one feature list. It copies the columns into a per-run table, then for
	 * each test date trains on rows that compare below the date and tests each plant on that date
	 * (daysAhead 1) or on that date and the next list entry (daysAhead 2). It writes per-plant
	 * errors and per-date timing.
	 */
	public static void hourly(ArrayList<String> trainFields, int setting, int daysAhead, int cyclic, int criteria){
		System.out.println("Executing setting "+setting+"...");
		String trainingTable = "nrel_wind_dataset_hourly";
		try{
			idplants(trainingTable);
		}catch(SQLException e){
			e.printStackTrace();
		}
		doubleDaysTest = getDoubleDays(trainingTable);
		String q = "";
		String qT = "";
			// q lists the training fields as stored. qT is the test list, where a field
			// containing "windspeedi" is replaced by the irrI column and any other field containing
			// "windspeed" by the irradiance column, so testing reads that column in the field's
			// position while training reads the field itself.
			for(String s: trainFields){
				q += s+", ";
				if(s.contains("windspeedi")) {
					qT += irrI+", ";
				}else if(s.contains("windspeed")){
					qT += irradiance+", ";
				}else qT += s+", ";
			}
			// The single output column power ends both lists, so nIn counts the fields only.
			q += " power";
			qT += " power";
		System.out.println(setting);
		System.out.println(q);
		System.out.println(qT);
		System.out.println();
			Main.db.insertQuery("DROP TABLE IF EXISTS training_hourly_nn_"+run+"_"+criteria);
			// The irradiance column is always copied as well, so that qT can select it from the
			// training table.
			if(setting<100) Main.db.insertQuery("CREATE TABLE training_hourly_nn_"+run+"_"+criteria+" AS SELECT "+q+","+irradiance+",data,day,hour FROM "+trainingTable);
			else Main.db.insertQuery("CREATE TABLE training_hourly_nn_"+run+"_"+criteria+" AS SELECT "+q+","+irradiance+",data FROM "+trainingTable);
			Main.db.insertQuery("ALTER TABLE training_hourly_nn_"+run+"_"+criteria+" ADD PRIMARY KEY (idplant, data)");
		if(algorithm==4){
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting="+setting+" AND criteria='"+evaluation.toString()+"'");
			Main.db.insertQuery("DELETE FROM predictions_clus WHERE setting="+setting+" AND criteria='"+evaluation.toString()+"'");
		}else{
			// Unlike daily, the delete also matches parzendim, lambda and kernelsize, so results
			// of other parameter values for the same setting are kept.
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE run="+run+" AND setting="+setting+" AND criteria='"+evaluation.toString()+"' AND parzendim="+parzenDim+" AND lambda="+lambda+" AND kernelsize="+kernelSize);
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE run="+run+" AND setting="+setting+" AND criteria='"+evaluation.toString()+"' AND parzendim="+parzenDim+" AND lambda="+lambda+" AND kernelsize="+kernelSize);
		}
		getDays(trainingTable);
		int nIn = trainFields.size();
		// For a single output with 9 inputs, nInt = (9+1)*2/3 = 20/3 = 6 by integer division.
		int nOut = 1;
		int nInt = (nIn+nOut)*2/3;
		int max = 0;
		// daysAhead 2 stops one date early because each iteration also reads date cD+1. Any other
		// value leaves max at 0, so no date is processed.
		if(daysAhead==1) max = daysToTest.size();
		if(daysAhead==2) max = daysToTest.size()-1;
			for(int cD=0;cD<max;cD++){
				long start = System.currentTimeMillis();
				// currentDay is only the 1-based position in daysToTest, used for progress output,
				// not a day of the year.
				int currentDay = cD+1;
				System.out.println("Day:"+currentDay);
				String tQ = "";
				// The training query orders by day. That column exists only in tables built for
				// settings below 100.
				tQ = "SELECT "+q+" FROM training_hourly_nn_"+run+"_"+criteria+" WHERE data<'"+daysToTest.get(cD)+"%' ORDER BY day";
				String tCount = ""; int numRows = 0;
				if(window==1){
					try{
						tCount = "SELECT COUNT(*) FROM training_hourly_nn_"+run+"_"+criteria+" WHERE data<'"+daysToTest.get(cD)+"%'";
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
				if(window==0) TrainingNRELWind.trainNEW(nIn,nInt,nOut,tQ,setting);
				else if(window==1) TrainingNRELWind.trainLIMIT(nIn,nInt,nOut,tQ,setting,numRows);
				System.out.println("Testing day "+currentDay+" for plant:");
				// This query over all plants for the date is only printed.
				String tClus = "SELECT "+qT+" FROM training_hourly_nn_"+run+"_"+criteria+" WHERE data::text LIKE '"+daysToTest.get(cD)+"%' ORDER BY idplant, data ASC";
				System.out.println(tClus);
				if(algorithm!=4){
					for(int plant=1;plant<idplants.length;plant++){
						String t = "SELECT "+qT+" FROM training_hourly_nn_"+run+"_"+criteria+" WHERE idplant="+idplants[plant];
						String[] testDays = null;
						// testDays lists the date strings given to testData, and the row filter
						// matches them as text prefixes of data.
						if(daysAhead == 1){
							testDays = new String[1];
							testDays[0] = daysToTest.get(cD);
							t += " AND data::text LIKE '"+daysToTest.get(cD)+"%' ORDER BY data, hour ASC";
						}
						if(daysAhead == 2){
							testDays = new String[2];
							testDays[0] = daysToTest.get(cD);
							testDays[1] = daysToTest.get(cD+1);
							t+= " AND (data::text LIKE '"+daysToTest.get(cD)+"%' OR data::text LIKE '"+daysToTest.get(cD+1)+"%') ORDER BY data, hour ASC";
						}
						// Returns the error array for this plant and the given dates. Only its
						// indices 0, 2 and 3 are stored below.
						double[] err = TrainingNRELWind.testData(nIn,nOut,t,setting,run,idplants[plant],testDays);
						if(!Double.isNaN(err[0])){
							// Unlike daily, the day column here is stored as the quoted date
							// string.
							String i = "INSERT INTO error_nn_daily_plant (criteria, setting, irr, run, flagwindow, parzendim, lambda, kernelsize, plant, day, rmse, rrmse, mape, mae, r2) VALUES ('"+evaluation.toString()+"',"+setting+", 'altitude_azimuth', "+run+", "+Experimental.window+","+Experimental.parzenDim+","+lambda+","+kernelSize+","+plant+", '"+daysToTest.get(cD)+"', "+err[0]+",0,"+err[2]+","+err[3]+",0)";
							Main.db.insertQuery(i);
						}
					}
				}
				System.out.println();
				// Elapsed wall time for this date, training and all plant tests included,
				// truncated to whole seconds.
				long end = (System.currentTimeMillis() - start)/1000;
				System.out.println("Iteration done in "+end+" seconds");
				// One execution_time row is written for each test date, keyed by dataset,
				// criteria, run and the window and Parzen values.
				String i = "INSERT INTO execution_time (dataset, criteria, run, flagwindow, parzendim, exectime) VALUES ("+Main.dataset+",'"+evaluation.toString()+"',"+run+", "+Experimental.window+","+Experimental.parzenDim+", "+end+")";
				Main.db.insertQuery(i);
			}
			System.out.println();
			System.out.println();
			// Removes the per-run hourly table once all dates are done.
			Main.db.insertQuery("DROP TABLE IF EXISTS training_hourly_nn_"+run+"_"+criteria);
	}
	
	/** Picks a random 30% of the distinct dates in the table, sorted */
	public static ArrayList<String> getTestDaysStatic(String t){
		// Collects every distinct date in ascending order as the first ten characters of data's
		// text form.
		ArrayList<String> out = new ArrayList<String>();
		String d = "SELECT DISTINCT substring(data::text,0,11) as data FROM "+t+" ORDER BY data ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try{
			while(rs.next()){
				String data = rs.getString("data");
				out.add(data);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		ArrayList<String> rand_out = new ArrayList<String>();
		// Example: with 730 distinct dates, 730/100 × 30 = 219 are picked. An empty table yields
		// an empty list, because the loop then never runs.
		double perc = (out.size()/100.0)*30.0;
		int perc30 = (int) Math.round(perc);
		Random r = new Random();
		for(int i=0;i<perc30;i++){
			// Each picked date is removed from the pool, so no date is drawn twice. The result is
			// sorted afterwards because draw order is random.
			int ind = r.nextInt(out.size());
			rand_out.add(out.get(ind));
			out.remove(ind);
		}
		Collections.sort(rand_out);
		return rand_out;
	}
	
	/**
	 * Loads database 0 and prints a new random test-date sample from the hourly table as quoted,
	 * comma-separated strings, the same form as the fixed lists in execute.
	 */
	public static void main(String[] args){
		Main.loadDB(0);
		ArrayList<String> gt = getTestDaysStatic("nrel_wind_dataset_hourly");
		for(String g: gt){
			System.out.print("\""+g+"\", ");
		}
	}
	
}
