/*
 * Scores a baseline forecaster for hourly photovoltaic output that predicts the same value for
 * every hour: the mean of up to 4000 training rows dated before the test day. For each test day
 * and plant, the two predict methods read the measured hourly values, compare them with that
 * constant, and write error metrics into the avg_error_entropy table. The id loaders fill the
 * shared static idplants array, and both predict methods iterate over it, so a loader must run
 * before each predict loop. Every SQL statement goes through Main.db, so the database must be
 * loaded first, as main does.
 */
package it.evbevel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

public class AVGPredictor {

	/**
	 * Number of plant slots; idplants has one more element because index 0 is never filled or
	 * read.
	 */
	static public int maxplant = 18;
	/**
	 * Plant ids are stored from index 1, so a table with more than 18 distinct ids throws
	 * ArrayIndexOutOfBoundsException in the loaders. Slots a loader does not reach keep their
	 * earlier value, 0.0 at start, and the plant loops still visit them.
	 */
	static public double[] idplants = new double[maxplant+1];
	/**
	 * Static, so a run value that no branch in predictAVGNREL matches keeps the list left by the
	 * previous call.
	 */
	static public ArrayList<Double> daysToTest = new ArrayList<Double>();
	
	/**
	 * Runs the Italian baseline one day ahead on splits 1 to 5. Because init is 0,
	 * avg_error_entropy is never recreated here, so it must already exist and rows from every
	 * split are appended to it.
	 */
	public static void main(String args[]){
		
		int init =0;
		
		// Must come before any predict call, since every query and insert goes through Main.db.
		Main.loadDB(0);
		
		predictAVGITALY(1,1,init);
		predictAVGITALY(1,2,init);
		predictAVGITALY(1,3,init);
		predictAVGITALY(1,4,init);
		predictAVGITALY(1,5,init);
		
	}
	
	/**
	 * Only daysAhead 1 and 2 produce any output; any other value leaves max at 0 and the day loop
	 * never runs. The run argument picks the list of test days and is also stored with each result
	 * row.
	 */
	public static void predictAVGNREL(int daysAhead, int run, int init){
		// Test days are year fractions, mapped to a day number by the *365+1 conversion further
		// down; for example, 0.008 becomes day 4.
		if(run==1) daysToTest = new ArrayList<Double>(Arrays.asList(0.008,
			    	0.019,0.022,0.025,0.038,
			    	0.055,
			    	0.06,0.063,
			    	0.068,0.071,
			    	0.09,0.093,0.096,0.104,
			    	0.118,
			    	0.126,0.129,0.132,0.134,0.137,0.14,0.142,0.145,0.148,0.151,0.153,0.156,
			    	0.164,
			    	0.17,
			    	0.178,
			    	0.184,
			    	0.192,
			    	0.200,
			    	0.205,
			    	0.211,
			    	0.222,0.225,0.227,
			    	0.233,0.236,
			    	0.247,
			    	0.258,
			    	0.260,
			    	0.268,
			    	0.274,
			    	0.279,
			    	0.29,0.293,0.296,
			    	0.304,
			    	0.31,
			    	0.321,0.323,
			    	0.329,
			    	0.340));
		
		if(run==2) daysToTest = new ArrayList<Double>(Arrays.asList(
				0.003,
			    	0.044,0.055,0.068,0.074,
			    	0.112,0.115,
			    	0.142,
			    	0.181,
			    	0.219,0.222,
			    	0.238,0.249,
			    	0.26,
			    	0.277,
			    	0.29,
			    	0.318,0.326,0.329,
			    	0.364,
			    	0.37,
			    	0.397,
			    	0.422,0.427,
			    	0.46,
			    	0.477,
			    	0.485,
			    	0.501,
			    	0.534,0.545,
			    	0.586,
			    	0.592,
			    	0.605,
			    	0.627,
			    	0.652,
			    	0.655,
			    	0.668,
			    	0.674,
			    	0.707,
			    	0.715,0.721,
			    	0.756,
			    	0.789,
			    	0.827,
			    	0.874,
			    	0.877,
			    	0.89,
			    	0.912,
			    	0.940,
			    	0.953,0.956,
			    	0.962,
			    	0.973,
			    	0.989,1.0));
		
		
		if(run==3) daysToTest = new ArrayList<Double>(Arrays.asList(
				0.008,
			    	0.016,0.019,0.022,
			    	0.038,0.085,0.09,0.096,0.151,
    			    	0.173,
			    	0.197,0.222,0.236,
			    	0.277,0.29,
			    	0.307,0.318,
			    	0.348,0.37,0.422,0.430,0.438,
			    	0.479,0.485,0.488,0.490,0.499,
			    	0.515,0.518,0.521,0.523,
			    	0.540,0.605,0.625,0.649,0.663,0.677,0.679,0.690,
			    	0.704,0.718,0.781,0.838, 0.849, 0.871, 0.882, 0.888,
			    	0.901, 0.912, 0.923, 0.953,0.959, 0.981,0.984,
			    	0.989));
		
		if(run==4) daysToTest = new ArrayList<Double>(Arrays.asList(
				0.014,
			    	0.033,0.047,0.060,0.063,0.071,
    			    	0.085,0.104,0.129,
			    	0.142,0.148,0.156,
			    	0.195,0.211,
			    	0.252,0.296,0.310,0.315,0.318,0.329,0.356,0.359,0.37,
			    	0.395,0.411, 0.427,
			    	0.466,0.496,0.523,0.548,0.559,
			    	0.586,0.589,0.603,  
			    	0.619,0.666,0.674, 0.693,
			    	0.740, 0.748, 0.753, 0.759, 0.764,
			    	0.792, 0.795,0.847, 0.852, 0.863, 0.885,
			    	0.890, 0.915, 0.918,0.964, 0.992, 0.997));	
		
		if(run==5) daysToTest = new ArrayList<Double>(Arrays.asList(0.063,
					0.068,0.090,
			    	0.118,
			    	0.164,0.170,0.175,
			    	0.236,
			    	0.282,0.288,
			    	0.304,
			    	0.342,0.345,
			    	0.367,
			    	0.381,
			    	0.389,
			    	0.397,
			    	0.40, 0.403,
			    	0.416,
			    	0.422,
			    	0.427,
			    	0.477,0.479,
			    	0.504,
			    	0.512,
			    	0.523,
			    	0.532,
			    	0.537,
			    	0.556,
			    	0.603,
			    	0.625,
			    	0.641, 0.644,
			    	0.649,0.663,0.677,
			    	0.688,
			    	0.740,0.762,0.767,
			    	0.781, 0.797,
			    	0.844,0.852,0.855,
			    	0.910, 0.912,  0.923,
			    	0.929, 0.942,  0.984,
			    	0.989, 0.992, 0.997));
		
		// As in the Italian method, init=1 starts with an empty results table and init=0 appends to it.
		if(init==1){
			Main.db.insertQuery("DROP TABLE IF EXISTS avg_error_entropy");
			Main.db.insertQuery("CREATE TABLE avg_error_entropy (idplant double precision, day double precision, dataset text, run integer, rmse3 double precision, rmse6 double precision, rmse9 double precision, rmse12 double precision, rmse15 double precision, rmse2_4 double precision, rmse5_7 double precision, rmse8_10 double precision, rmse11_13 double precision, rmse14_16 double precision, rmse17_20 double precision, rmse double precision, rrmse double precision, mape double precision, mae double precision, r2 double precision)");
		}
	
		String trainingTable = "nrel_dataset_hourly";
		
		try {
			// Fills idplants from the training table's distinct ids in ascending order. If this
			// throws, the stack trace is printed and the plant loop uses whatever ids are already
			// in the array.
			idplants(trainingTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
			     
		System.out.println();

		Main.db.insertQuery("DROP TABLE IF EXISTS training_hourly_nn_nrel_temp");
		// Copies the training table into a scratch table so that every query below reads one fixed
		// name.
		Main.db.insertQuery("CREATE TABLE training_hourly_nn_nrel_temp AS SELECT * FROM "+trainingTable);
			
		int max = 0;
			
		// With two days ahead, the last listed day cannot start a pair because cD+1 is read, so it
		// is skipped.
		if(daysAhead==1) max = daysToTest.size();
		if(daysAhead==2) max = daysToTest.size()-1;
			
		for(int cD=0;cD<max;cD++){
				
			// Used only for the progress print, for example 0.340*365+1 = 125.1, which rounds to
			// 125; the queries use the raw fraction.
			int currentDay = (int) Math.round(daysToTest.get(cD) * 365 + 1);
			System.out.println("Day:"+ currentDay);
				
			String tQ = "";
			// average power over the last 4000 training rows before the test day
			tQ = "SELECT AVG(power) as avgp FROM (SELECT * FROM training_hourly_nn_nrel_temp WHERE day<"+daysToTest.get(cD)+" ";
			String tCount = "";
			int numRows = 0;
			try {
				tCount = "SELECT COUNT(*) FROM training_hourly_nn_nrel_temp WHERE day<'"+daysToTest.get(cD)+"'";
				ResultSet rc = Main.db.selectQuery(tCount);
				rc.next(); numRows = rc.getInt(1);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// Starts the window 4000 rows before the end of the earlier rows, taken in time order. For
			// example, 10000 earlier rows give OFFSET 6000 LIMIT 4000, and 1500 rows clamp to OFFSET 0,
			// so all 1500 are used.
			int start = numRows-4000;
			if(start<0) start = 0;
			tQ += " ORDER BY day, ora OFFSET "+start+" LIMIT 4000) t";
					
			ResultSet rst = Main.db.selectQuery(tQ);
			// The AVG query returns one row. A SQL NULL average, which happens when no rows are
			// earlier, is read by getDouble as 0, and if the query yields nothing the value stays
			// 0.
			double avgpower=0;
			try {
				while(rst.next()){
					avgpower = rst.getDouble("avgp");	
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
					
			double[] testDays = null;
				
			// Starts at 1 to match how the loaders fill idplants; the measured values are filtered
			// by the stored id, which the result row also stores.
			for(int plant=1;plant<idplants.length;plant++){
				ArrayList<Double> predicted = new ArrayList<Double>();
				ArrayList<Double> measured = new ArrayList<Double>();
				String gtq = "SELECT power FROM training_hourly_nn_nrel_temp WHERE idplant="+idplants[plant];
						
				// One day is selected by exact equality on the stored fraction, and the values are
				// ordered by day then hour, so list position follows the hour order.
				if(daysAhead==1){
					testDays = new double[1];
					testDays[0] = daysToTest.get(cD);
					gtq+=" AND day="+daysToTest.get(cD)+" ORDER BY day, ora ASC";
				}
						
				// The pair of days is concatenated in order into one measured list, so the index
				// windows below fall within the first day.
				if(daysAhead==2){
					testDays = new double[2];
					testDays[0] = daysToTest.get(cD);
					testDays[1] = daysToTest.get(cD+1);
					gtq+=" AND (day="+daysToTest.get(cD)+" OR day="+daysToTest.get(cD+1)+")"; 
					gtq+=" ORDER BY day, ora ASC";
				}
						
				ResultSet rs = Main.db.selectQuery(gtq);
				try {
					while(rs.next()){
						measured.add(rs.getDouble("power"));
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
						
				// the prediction for every hour is the training average
				for(int pos=0;pos<measured.size();pos++)
					predicted.add(avgpower);
						
				// Only days with the 19 hourly values of hours 2 to 20 are evaluated, as in the
				// Italian method; an empty plant slot has none.
				if(measured.size()<19) continue;
				// subList(a,b) takes indices a to b-1, so these prefixes hold the first 3, 6, 9, 12
				// and 15 hours.
				ArrayList<Double> predicted3 = new ArrayList<Double>(predicted.subList(0, 3));
				ArrayList<Double> predicted6 = new ArrayList<Double>(predicted.subList(0, 6));
				ArrayList<Double> predicted9 = new ArrayList<Double>(predicted.subList(0, 9));
				ArrayList<Double> predicted12 = new ArrayList<Double>(predicted.subList(0, 12));
				ArrayList<Double> predicted15 = new ArrayList<Double>(predicted.subList(0, 15));
									
				ArrayList<Double> measured3 = new ArrayList<Double>(measured.subList(0, 3));
				ArrayList<Double> measured6 = new ArrayList<Double>(measured.subList(0, 6));
				ArrayList<Double> measured9 = new ArrayList<Double>(measured.subList(0, 9));
				ArrayList<Double> measured12 = new ArrayList<Double>(measured.subList(0, 12));
				ArrayList<Double> measured15 = new ArrayList<Double>(measured.subList(0, 15));
									
									
				double[] err3 = calculateErrors(predicted3,measured3);
				double[] err6 = calculateErrors(predicted6,measured6);
				double[] err9 = calculateErrors(predicted9,measured9);
				double[] err12 = calculateErrors(predicted12,measured12);
				double[] err15 = calculateErrors(predicted15,measured15);
				double[] err = calculateErrors(predicted,measured);
									
									
				// These windows are disjoint index ranges that cover the day: hours 2-4, 5-7, 8-10,
				// 11-13, 14-16 and 17-20, i.e. indices 0-2, 3-5, 6-8, 9-11, 12-14 and 15-18.
				ArrayList<Double> predicted2_4 = new ArrayList<Double>(predicted.subList(0, 3));
				ArrayList<Double> predicted5_7 = new ArrayList<Double>(predicted.subList(3, 6));
				ArrayList<Double> predicted8_10 = new ArrayList<Double>(predicted.subList(6, 9));
				ArrayList<Double> predicted11_13 = new ArrayList<Double>(predicted.subList(9, 12));
				ArrayList<Double> predicted14_16 = new ArrayList<Double>(predicted.subList(12, 15));
				// Only this window has four values; all the others have three.
				ArrayList<Double> predicted17_20 = new ArrayList<Double>(predicted.subList(15, 19));
									
				ArrayList<Double> measured2_4 = new ArrayList<Double>(measured.subList(0, 3));
				ArrayList<Double> measured5_7 = new ArrayList<Double>(measured.subList(3, 6));
				ArrayList<Double> measured8_10 = new ArrayList<Double>(measured.subList(6, 9));
				ArrayList<Double> measured11_13 = new ArrayList<Double>(measured.subList(9, 12));
				ArrayList<Double> measured14_16 = new ArrayList<Double>(measured.subList(12, 15));
				ArrayList<Double> measured17_20 = new ArrayList<Double>(measured.subList(15, 19));
									
				double[] err2_4 = calculateErrors(predicted2_4,measured2_4);
				double[] err5_7 = calculateErrors(predicted5_7,measured5_7);
				double[] err8_10 = calculateErrors(predicted8_10,measured8_10);
				double[] err11_13 = calculateErrors(predicted11_13,measured11_13);
				double[] err14_16 = calculateErrors(predicted14_16,measured14_16);
				double[] err17_20 = calculateErrors(predicted17_20,measured17_20);
									
				// Only element 0, the RMSE, is kept for each window; RRMSE, res[2], MAE and R2 are
				// taken from the whole-day result err. The day is written as the raw fraction.
				Main.db.insertQuery("INSERT INTO avg_error_entropy (dataset, idplant, run, day, rmse3, rmse6, rmse9, rmse12, rmse15, rmse, rmse2_4, rmse5_7, rmse8_10, rmse11_13, rmse14_16, rmse17_20, rrmse, mape, mae, r2) VALUES ('PV_NREL',"+idplants[plant]+","+run+","+daysToTest.get(cD)+","+err3[0]+","+err6[0]+","+err9[0]+","+err12[0]+","+err15[0]+","+err[0]+","+err2_4[0]+","+err5_7[0]+","+err8_10[0]+","+err11_13[0]+","+err14_16[0]+","+err17_20[0]+","+err[1]+","+err[2]+","+err[3]+","+err[4]+")");
									
			}
			System.out.println();
		}
	}
	
	
	/**
	 * Same pipeline as predictAVGNREL, but over the split-specific Italian tables, with string
	 * dates and the kwh and idsito columns. Results are only written for test days with exactly 19
	 * measured values.
	 */
	public static void predictAVGITALY(int daysAhead, int run, int init){
		
		// The split number run picks both the training table and the test table, so they must
		// exist for every run value used.
		String trainingTable = "it_dataset_hourly_"+run;
		String testTable = "it_test_hourly_"+run;
			
		// Test days come from the test table as date strings in ascending order; each one is used
		// as a LIKE prefix against data::text.
		ArrayList<String> daysTest = getDaysIT(testTable);
		
		try {
			idplantsIT(trainingTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
				
			// Pass init=1 on the first call of a batch to start with an empty results table; later
			// calls append to it.
			if(init==1){
				Main.db.insertQuery("DROP TABLE IF EXISTS avg_error_entropy");
				Main.db.insertQuery("CREATE TABLE avg_error_entropy (idplant double precision, day text, dataset text, run integer, rmse3 double precision, rmse6 double precision, rmse9 double precision, rmse12 double precision, rmse15 double precision, rmse2_4 double precision, rmse5_7 double precision, rmse8_10 double precision, rmse11_13 double precision, rmse14_16 double precision, rmse17_20 double precision, rmse double precision, rrmse double precision, mape double precision, mae double precision, r2 double precision)");
			}
						
			     System.out.println();

				 Main.db.insertQuery("DROP TABLE IF EXISTS training_hourly_nn_nrel_temp");
				 // The same scratch table name as the NREL method, so each call replaces the
				 // previous copy.
				 Main.db.insertQuery("CREATE TABLE training_hourly_nn_nrel_temp AS SELECT * FROM "+trainingTable);
					 
				 int max = 0;
				 
				 // As in the NREL method, any daysAhead other than 1 or 2 runs no days, and 2
				 // skips the last test day.
				 if(daysAhead==1) max = daysTest.size();
				 if(daysAhead==2) max = daysTest.size()-1;
					 
				 for(int cD=0;cD<max;cD++){
				 System.out.println("Split: "+run+" Day: ");
					 
					 String tQ = "";
					 // average production over the last 4000 training rows before the test day
					 tQ = "SELECT AVG(kwh) as avgp FROM (SELECT * FROM training_hourly_nn_nrel_temp WHERE data<'"+daysTest.get(cD)+"'"; 
					 String tCount = "";
					 int numRows = 0;
					try {
						tCount = "SELECT COUNT(*) FROM training_hourly_nn_nrel_temp WHERE data<'"+daysTest.get(cD)+"'";
						ResultSet rc = Main.db.selectQuery(tCount);
						rc.next(); numRows = rc.getInt(1);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					 
					 // Same clamped window as in the NREL method: up to 4000 rows counted back
					 // from the number of rows dated before the test day.
					 int start = numRows-4000;
					 if(start<0) start = 0;
					 tQ += " ORDER BY data OFFSET "+start+" LIMIT 4000) t";
					 
					 ResultSet rst = Main.db.selectQuery(tQ);
					 double avgpower=0;
					 try {
						while(rst.next()){
							 avgpower = rst.getDouble("avgp");	
						 }
					 } catch (SQLException e1) {
						e1.printStackTrace();
					 }
					 
					 String[] testDays = null;
					
					 for(int plant=1;plant<idplants.length;plant++){
						 System.out.print(plant+"...");
					
					 ArrayList<Double> predicted = new ArrayList<Double>();
					 ArrayList<Double> measured = new ArrayList<Double>();
					 // Measured values come from the test table while the average comes from the
					 // training copy, so the baseline never sees the day it is scored on.
					 String gtq = "SELECT kwh FROM "+testTable+" WHERE idsito="+idplants[plant];
					 
					 if(daysAhead==1){
						testDays = new String[1];
						testDays[0] = daysTest.get(cD);
						// The trailing % makes this a prefix match on the timestamp text, so every
						// hourly row of that date is selected.
						gtq+=" AND data::text LIKE '"+daysTest.get(cD)+"%' ORDER BY day, ora ASC";
					 }
					 
					 if(daysAhead==2){
						testDays = new String[2];
						testDays[0] = daysTest.get(cD);
						testDays[1] = daysTest.get(cD+1);
						// Both dates end in %, so every hourly row of the two days is selected.
						gtq+=" AND (data::text LIKE '"+daysTest.get(cD)+"%' OR data::text LIKE '"+daysTest.get(cD+1)+"%') ORDER BY day, ora ASC";
					 }
					 
					 ResultSet rs = Main.db.selectQuery(gtq);
					 try {
						while(rs.next()){
							 measured.add(rs.getDouble("kwh"));
						 }
					 } catch (SQLException e) {
						e.printStackTrace();
					 }
					 
					 // the prediction for every hour is the training average
					 for(int pos=0;pos<measured.size();pos++)
						 predicted.add(avgpower);
						
					 // only days with a complete set of 19 hourly values are evaluated
					 if(measured.size()==19){
					 
					 // Same slicing as the NREL method; the 19-value check above makes every index
					 // range valid here.
					 ArrayList<Double> predicted3 = new ArrayList<Double>(predicted.subList(0, 3));
					 ArrayList<Double> predicted6 = new ArrayList<Double>(predicted.subList(0, 6));
					 ArrayList<Double> predicted9 = new ArrayList<Double>(predicted.subList(0, 9));
					 ArrayList<Double> predicted12 = new ArrayList<Double>(predicted.subList(0, 12));
					 ArrayList<Double> predicted15 = new ArrayList<Double>(predicted.subList(0, 15));
					 
					 ArrayList<Double> measured3 = new ArrayList<Double>(measured.subList(0, 3));
					 ArrayList<Double> measured6 = new ArrayList<Double>(measured.subList(0, 6));
					 ArrayList<Double> measured9 = new ArrayList<Double>(measured.subList(0, 9));
					 ArrayList<Double> measured12 = new ArrayList<Double>(measured.subList(0, 12));
					 ArrayList<Double> measured15 = new ArrayList<Double>(measured.subList(0, 15));
						
					 double[] err3 = calculateErrors(predicted3,measured3);
					 double[] err6 = calculateErrors(predicted6,measured6);
					 double[] err9 = calculateErrors(predicted9,measured9);
					 double[] err12 = calculateErrors(predicted12,measured12);
					 double[] err15 = calculateErrors(predicted15,measured15);
					 double[] err = calculateErrors(predicted,measured);
					 	
					 ArrayList<Double> predicted2_4 = new ArrayList<Double>(predicted.subList(0, 3));
					 ArrayList<Double> predicted5_7 = new ArrayList<Double>(predicted.subList(3, 6));
					 ArrayList<Double> predicted8_10 = new ArrayList<Double>(predicted.subList(6, 9));
					 ArrayList<Double> predicted11_13 = new ArrayList<Double>(predicted.subList(9, 12));
					 ArrayList<Double> predicted14_16 = new ArrayList<Double>(predicted.subList(12, 15));
					 ArrayList<Double> predicted17_20 = new ArrayList<Double>(predicted.subList(15, 19));
					
					 ArrayList<Double> measured2_4 = new ArrayList<Double>(measured.subList(0, 3));
					 ArrayList<Double> measured5_7 = new ArrayList<Double>(measured.subList(3, 6));
					 ArrayList<Double> measured8_10 = new ArrayList<Double>(measured.subList(6, 9));
					 ArrayList<Double> measured11_13 = new ArrayList<Double>(measured.subList(9, 12));
					 ArrayList<Double> measured14_16 = new ArrayList<Double>(measured.subList(12, 15));
					 ArrayList<Double> measured17_20 = new ArrayList<Double>(measured.subList(15, 19));
					 
					 double[] err2_4 = calculateErrors(predicted2_4,measured2_4);
					 double[] err5_7 = calculateErrors(predicted5_7,measured5_7);
					 double[] err8_10 = calculateErrors(predicted8_10,measured8_10);
					 double[] err11_13 = calculateErrors(predicted11_13,measured11_13);
					 double[] err14_16 = calculateErrors(predicted14_16,measured14_16);
					 double[] err17_20 = calculateErrors(predicted17_20,measured17_20);
					 
					 // The date string goes into the statement quoted, as the text it is.
					 Main.db.insertQuery("INSERT INTO avg_error_entropy (dataset, idplant, run, day, rmse3, rmse6, rmse9, rmse12, rmse15, rmse, rmse2_4, rmse5_7, rmse8_10, rmse11_13, rmse14_16, rmse17_20, rrmse, mape, mae, r2) VALUES ('PV_ITALY',"+idplants[plant]+","+run+",'"+daysTest.get(cD)+"',"+err3[0]+","+err6[0]+","+err9[0]+","+err12[0]+","+err15[0]+","+err[0]+","+err2_4[0]+","+err5_7[0]+","+err8_10[0]+","+err11_13[0]+","+err14_16[0]+","+err17_20[0]+","+err[1]+","+err[2]+","+err[3]+","+err[4]+")");
					 						
					}
				
					 }
					 System.out.println();	 
				 }
	 
	}

	/**
	 * Fixed-table variant of idplants(String), reading nrel_dataset_hourly; the ids land in index
	 * 1 upward in ascending order.
	 */
	public static void idplants() throws SQLException {
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idplant) FROM nrel_dataset_hourly ORDER BY idplant");
		int i=1;
		while (rs.next()){
				idplants[i] = rs.getDouble("idplant"); i++;
		}
	}
	
	
	/**
	 * Returns the distinct day values of table t in ascending order; if the read fails, the list
	 * holds only what was read before the error.
	 */
	public static ArrayList<Double> getDays(String t){
		ArrayList<Double> out = new ArrayList<Double>();
		String d = "SELECT DISTINCT day FROM "+t+" ORDER BY day ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try {
			while(rs.next()){
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return out;
	}
	
	/**
	 * The dates come back as strings, which is the form the LIKE filters in predictAVGITALY
	 * expect.
	 */
	public static ArrayList<String> getDaysIT(String t){
		ArrayList<String> out = new ArrayList<String>();
		String d = "SELECT DISTINCT data::date FROM "+t+" ORDER BY data ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try {
			while(rs.next()){
				String data = rs.getString("data");
				out.add(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return out;
	}
	
	/**
	 * Loads the distinct idplant values of the given table into idplants[1..]; it overwrites only
	 * as many slots as there are ids.
	 */
	public static void idplants(String table) throws SQLException {
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idplant) FROM "+table+" ORDER BY idplant");
		int i=1;
		
		while (rs.next()){
				idplants[i] = rs.getDouble("idplant"); i++;
		}
	}
	
	/**
	 * Italian counterpart that reads idsito, sharing the same array, so it replaces the ids from
	 * any earlier load up to its own count.
	 */
	public static void idplantsIT(String table) throws SQLException {
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idsito) FROM "+table+" ORDER BY idsito");
		int i=1;
		
		while (rs.next()){
				idplants[i] = rs.getDouble("idsito"); i++;
		}
	}
	
	/**
	 * Ordered by year then day but returns only the day, so the same day value can appear once per
	 * year.
	 */
	public static ArrayList<Double> getDoubleDays(String t){
		ArrayList<Double> out = new ArrayList<Double>();
		String d = "SELECT DISTINCT anno,day FROM "+t+" ORDER BY anno,day ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try {
			while(rs.next()){
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return out;
	}
	
	/**
	 * Returns [RMSE, RRMSE percent, 100×MAE, MAE, R2] for two lists of equal length, where
	 * predicted sets the loop length. For example, predicted [2,2] against expected [1,3] gives
	 * RMSE 1.0, RRMSE 75, res[2] 100, MAE 1.0 and R2 0.0.
	 */
	public static double[] calculateErrors(ArrayList<Double> predicted, ArrayList<Double> expected) {
        double[] res = new double[5];
        double temp = Math.pow(10,3);
        double sum = 0.0;
        double sumExp = 0.0; 
        
        for ( int i = 0; i < predicted.size(); i++) {
            
            double diffsquare_norm = Math.pow((predicted.get(i) - expected.get(i)),2);
            sum = sum + diffsquare_norm;
            
            // The relative error divides by the measured value, so hours with 0 measured give NaN
            // or infinity. They add 0 instead, while the mean below still divides by the full
            // count. In the example, terms 1 and 0.111 give sqrt(1.111/2) = 0.745.
            double diffExp = Math.pow(((predicted.get(i) - expected.get(i))/expected.get(i)),2);
            if(Double.isNaN(diffExp) || Double.isInfinite(diffExp)) diffExp=0;
            sumExp = sumExp + diffExp;
            
        }
        
        // Empty lists give 0/0, so every metric except res[2] becomes NaN.
        double rmse = Math.sqrt(sum/expected.size());
        
        double rrmse = Math.sqrt(sumExp/expected.size());

        // Rounds to three decimals by scaling by 1000, then rounding and dividing.
        rmse = Math.round(rmse*temp)/temp;
        // Stored as a whole-number percentage, so 0.745 becomes 75.
        rrmse = Math.round(rrmse*100);
        res[0]=rmse;
        res[1]=rrmse;
        
        
        sum = 0;
        double sumAct = 0;
        
        //--MAPE
        for (int i = 0; i < predicted.size(); i++) {
        	double diff = Math.abs(expected.get(i) - predicted.get(i));
        	sumAct = sumAct + expected.get(i);
        	sum += diff;
        }
        

        double mape = sum / sumAct;
        
        // This is the sum of absolute errors times 100 divided by the count, which is 100 times
        // the unrounded MAE. It does not divide by the measured values, and it is what is stored
        // as mape.
        double manpe = (sum  * 100) / expected.size();
        
        res[2] = manpe;
        
           sum = 0;
           
           for (int i = 0; i < predicted.size(); i++) {        	
               	double diff = 0;
   				diff = Math.abs(predicted.get(i) - expected.get(i));
   				sum+=diff;
         }
              
            // Divides by the expected list's size, which equals the loop count only when both
            // lists have the same length.
            double mae=sum/expected.size();
           
            mae = Math.round(mae*temp)/temp;
            res[3]=mae;

        sum = 0.0;
        
        for (Double d: expected)
     	   sum+=d;
          
       double avg = sum / expected.size();
       
       double rss_sum = 0.0;
       double tss_sum = 0.0;
       
       for (int i = 0; i < predicted.size(); i++) {
          double rss_diff = Math.pow(predicted.get(i) - expected.get(i),2);
          rss_sum = rss_sum + rss_diff;
          			
			double tss_diff = Math.pow(expected.get(i) - avg,2);
			tss_sum = tss_sum + tss_diff;
       }
       
       // Both sums are rounded to three decimals before the ratio, so very small sums can round to
       // 0.
       rss_sum = Math.round(rss_sum*temp)/temp;
       tss_sum = Math.round(tss_sum*temp)/temp;
       
       // When all measured values are equal, tss_sum is 0 and R2 becomes negative infinity or NaN.
       // In the example, rss 2 and tss 2 give 1 - 1 = 0.
       double r2 = 1.0 - (rss_sum/tss_sum);
       
       r2 = Math.round(r2*temp)/temp;
               
       res[4] = r2;
		
		return res;
    }

}
