/*
 * Scores a persistence forecast, where the hourly output of an earlier day serves as the
 * prediction for a later day, against measured hourly data in tables reached through Main.db. Each
 * evaluation method gathers the plants and days to test. For each case it reads the earlier day's
 * series as predicted and the target day's series as measured, both ordered by plant and hour so
 * values pair up by position. It sends the pair to calculateErrors and inserts the scores into
 * persistence_error_entropy. Most methods drop and recreate that table first, wiping earlier rows,
 * while ITNew and NRELNew only insert and need it to exist with their wider column set.
 */
package it.evbevel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class Persistence {
	
    /**
     * Runs the Italian evaluation for runs one to five in order; each call rebuilds
     * it_merge_persistence for its own run.
     */
    public static void main(String[] args) {
    	
    	// Main.db is used by every method below, so the database has to be loaded before any of
    	// them runs.
    	Main.loadDB(0);
    	// A SQLException from any run stops the remaining runs, since all five calls share this
    	// one try block.
    	try {
    		
    		ITNew(1);
    		ITNew(2);
    		ITNew(3);
    		ITNew(4);
    		ITNew(5);
    		
    	} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Scores a two-day persistence horizon per NREL plant. The previous stored day, repeated
     * twice, is the prediction for a test day and the day listed after it.
     */
    public static void NREL48h() throws SQLException{
    	ArrayList<Double> daysToTest = new ArrayList<Double>();
    	
    	Main.db.insertQuery("DROP TABLE IF EXISTS persistence_error_entropy");
		Main.db.insertQuery("CREATE TABLE persistence_error_entropy " + 
				"(idplant double precision, day double precision, rmse double precision, rrmse double precision, mape double precision, mae double precision, " +
						"r2 double precision)");
		
		// Fixed list of test day values, kept in ascending order; the loop below pairs each entry
		// with the next one in this list.
		daysToTest = new ArrayList<>(Arrays.asList(0.003,0.005,0.008,0.011,0.014,0.016,0.019,0.022,0.025,0.027,0.03,0.033,0.036,0.038,0.041,0.044,0.047,0.049,0.052,0.055,0.058,0.06,0.063,0.066,0.068,0.071,0.074,0.077,0.079,0.082,0.085,0.088,0.09,0.093,0.096,0.099,0.101,0.104,0.107,0.11,0.112,0.115,0.118,0.121,0.123,0.126,0.129,0.132,0.134,0.137,
            	0.14,0.142,0.145,0.148,0.151,0.153,0.156,0.159,0.164,0.167,0.17,0.173,0.175,0.178,0.181,0.184,0.186,0.189,0.192,0.195,0.197,0.2,0.203,0.205,0.208,0.211,0.214,0.216,0.219,0.222,0.225,0.227,0.23,0.233,0.236,0.238,0.241,0.244,0.247,0.249,0.252,0.255,0.258,0.26,
            	0.263,0.266,0.268,0.271,0.274,0.277,0.279,0.282,0.285,0.288,0.29,0.293,0.296,0.299,0.301,0.304,0.307,0.31,0.312,0.315,0.318,0.321,0.323,0.326,0.329,0.332,0.334,0.337,0.34,0.342,0.345));
		
		// Plants come from the data table, so every stored plant is scored on every listed day.
		ResultSet pR = Main.db.selectQuery("SELECT DISTINCT idplant FROM nrel_dataset_hourly ORDER BY idplant");
		ArrayList<Double> plants = new ArrayList<Double>();
		
		while(pR.next()){
			plants.add(pR.getDouble(1));
		}
		
		for(double plant : plants){
			// Stops one short of the end because each step also reads the following entry,
			// daysToTest.get(d+1).
			for(int d = 0; d < daysToTest.size()-1; d++){
				double testDay = daysToTest.get(d);
				
				double predDay = 0;
				// The prediction source is the latest stored day strictly before the test day, not
				// a fixed offset. With no earlier day, max returns NULL and getDouble yields 0.
				ResultSet pD = Main.db.selectQuery("SELECT max(day) FROM nrel_dataset_hourly WHERE day<"+testDay);
				while(pD.next()){
					predDay = pD.getDouble(1);
				}
				// Skips test days with no earlier day. Because the check is on 0, a stored day
				// whose value is 0 is never used as a source either.
				if(predDay > 0) {
					
					ArrayList<Double> predicted = new ArrayList<Double>();
			        // The same query runs twice, so predicted holds the source day's hours twice
			        // in a row, matching the two days appended to measured below.
			        ResultSet rs = Main.db.selectQuery("SELECT idplant, ora, power FROM nrel_dataset_hourly WHERE day="
			                +predDay+" AND idplant="+plant+" ORDER BY idplant, ora");
			        while(rs.next()){
			            predicted.add(rs.getDouble("power"));
			        }
			        rs = Main.db.selectQuery("SELECT idplant, ora, power FROM nrel_dataset_hourly WHERE day="
			                +predDay+" AND idplant="+plant+" ORDER BY idplant, ora");
			        while(rs.next()){
			            predicted.add(rs.getDouble("power"));
			        }
			        
			        ArrayList<Double> measured = new ArrayList<Double>();
			        ResultSet rs2 = Main.db.selectQuery("SELECT idplant, ora, power FROM nrel_dataset_hourly WHERE day="
			                +testDay+" AND idplant="+plant+" ORDER BY idplant, ora");
			        while(rs2.next()){
			            measured.add(rs2.getDouble("power"));
			        }
			        // Appends the next listed day after the test day, so measured covers the test
			        // day followed by that day.
			        rs2 = Main.db.selectQuery("SELECT idplant, ora, power FROM nrel_dataset_hourly WHERE day="
			                +daysToTest.get(d+1)+" AND idplant="+plant+" ORDER BY idplant, ora");
			        while(rs2.next()){
			            measured.add(rs2.getDouble("power"));
			        }
			 
			        // calculateErrors pairs values by index, so predicted must be no longer than
			        // measured, or expected.get(i) will throw.
			        double[] err = calculateErrors(predicted, measured);
			        Main.db.insertQuery("INSERT INTO persistence_error_entropy (idplant, day, rmse, rrmse, mape, mae, r2) VALUES ("
			                + plant + "," + testDay + "," + err[0] + "," + err[1] + "," + err[2] + "," + err[3] + "," + err[4] + ")");
				}
			}
		}
    }
    
    /**
     * Italian two-day persistence for run 1 only. Each test date and the calendar day before it
     * are scored against the test date plus the next test date, per plant.
     */
    public static void IT48h() throws SQLException{
    	int run = 1;
    	
    	ArrayList<String> daysToTest = new ArrayList<String>();
    	
		Main.db.insertQuery("DROP TABLE IF EXISTS persistence_error_entropy");
		// day holds the test date as text, as in ITNew.
		Main.db.insertQuery("CREATE TABLE persistence_error_entropy " + 
				"(idplant double precision, day text, rmse double precision, rrmse double precision, mape double precision, mae double precision, " +
						"r2 double precision)");
		
		// The merge table joins training and test rows, so the day before the first test date can
		// still be found in training data.
		Main.db.insertQuery("DROP TABLE IF EXISTS it_merge_persistence");
		
		Main.db.insertQuery("CREATE TABLE it_merge_persistence AS " + 
		        "SELECT idsito, data, ora, kwh FROM it_dataset_hourly_"+run);
		Main.db.insertQuery("INSERT INTO it_merge_persistence " + 
		        "SELECT idsito, data, ora, kwh FROM it_test_hourly_"+run);
		
		ResultSet pR = Main.db.selectQuery("SELECT DISTINCT idsito FROM it_test_hourly_"+run+" ORDER BY idsito");
		ArrayList<Double> plants = new ArrayList<Double>();
		
		while(pR.next()){
			plants.add(pR.getDouble(1));
		}
		
		// Test dates come back as text in ISO form, which the date arithmetic and LIKE filters
		// below rely on.
		ResultSet tD = Main.db.selectQuery("SELECT DISTINCT data::date FROM it_test_hourly_"+run+" ORDER BY data");
		while(tD.next()){
			daysToTest.add(tD.getString(1));
		}
		
		for(double plant : plants){
		    
		    System.out.println(plant);
		    
			// Stops one short of the end because each step also reads the following test date.
			for(int d = 0; d < daysToTest.size()-1; d++){
				String testDay = daysToTest.get(d);
				String predDay = "";
				
				// Subtracting 24 hours from a date yields a timestamp; casting back to date gives
				// the previous calendar day, e.g. 2014-03-01 gives 2014-02-28.
				ResultSet pD = Main.db.selectQuery("SELECT (date '" + testDay + "'-interval '24 hours')::date");
				while(pD.next()){
					predDay = pD.getString(1);
				}
				
				ArrayList<Double> predicted = new ArrayList<Double>();
				// data is cast to text and prefix-matched, so every row whose timestamp starts
				// with that date belongs to the day.
				String q = "SELECT idsito, ora, kwh FROM it_merge_persistence WHERE data::text LIKE '" + predDay + "%' AND idsito="+plant+" ORDER BY idsito, ora";	            
		        ResultSet rs = Main.db.selectQuery(q);
		        while(rs.next()){
		            predicted.add(rs.getDouble("kwh"));
		        }
		        // Repeats the same query, so predicted holds the previous day's hours twice,
		        // lining up with the two days loaded into measured.
		        q = "SELECT idsito, ora, kwh FROM it_merge_persistence WHERE data::text LIKE '" + predDay + "%' AND idsito="+plant+" ORDER BY idsito, ora";	            
		        rs = Main.db.selectQuery(q);
		        while(rs.next()){
		            predicted.add(rs.getDouble("kwh"));
		        }
		        
		        ArrayList<Double> measured = new ArrayList<Double>();
				String q2 = "SELECT idsito, ora, kwh FROM it_merge_persistence WHERE data::text LIKE '" + testDay + "%' AND idsito="+plant+" ORDER BY idsito, ora";	            
		        ResultSet rs2 = Main.db.selectQuery(q2);
		        while(rs2.next()){
		            measured.add(rs2.getDouble("kwh"));
		        }
		        q2 = "SELECT idsito, ora, kwh FROM it_merge_persistence WHERE data::text LIKE '" + daysToTest.get(d+1) + "%' AND idsito="+plant+" ORDER BY idsito, ora";	            
		        rs2 = Main.db.selectQuery(q2);
		        while(rs2.next()){
		            measured.add(rs2.getDouble("kwh"));
		        }
		        
		        // Skips pairs where either day has no rows for this plant, which avoids scoring
		        // empty lists, and pairs whose measured days hold fewer values than predicted.
		        if(predicted.size() > 0 && measured.size() >= predicted.size()){
		        
			        double[] err = calculateErrors(predicted, measured);
			        Main.db.insertQuery("INSERT INTO persistence_error_entropy (idplant, day, rmse, rrmse, mape, mae, r2) VALUES ("
			                + plant + ",'" + testDay + "'," + err[0] + "," + err[1] + "," + err[2] + "," + err[3] + "," + err[4] + ")");
		        
		        }
			}
			
			System.out.println();
			
		}
    }
    
    /**
     * Scores persistence across all NREL plants on a random sample of days, drawn by getTestDays,
     * each predicted from the day before it.
     */
    public static void NRELRandomSubset() throws SQLException {
    	
        ArrayList<Double> all_days = new ArrayList<Double>();
        // In ascending order, so the entry before a test day in all_days is the day before it.
        ResultSet rsd = Main.db.selectQuery("SELECT DISTINCT day FROM dataset_hourly ORDER BY day");
        while(rsd.next()){
            all_days.add(rsd.getDouble("day"));
        }
        
    	// Returns a sorted random sample of about 30 percent of the positive days; the sample
    	// differs from call to call.
    	ArrayList<Double> test_days = getTestDays("dataset_hourly");
    	
        Main.db.insertQuery("DROP TABLE IF EXISTS persistence_error_entropy");
        Main.db.insertQuery("CREATE TABLE persistence_error_entropy (day double precision, rmse double precision, rrmse double precision, mape double precision, mae double precision, r2 double precision)");
    	
        for(int d = 0; d < test_days.size(); d++){
        	double day = test_days.get(d);
        	
        	// indexOf needs an exact match between the double read here and the one from
        	// getTestDays; a day with no earlier day, or a miss (-1), is skipped.
        	int pos = all_days.indexOf(day);
        	pos--;
        	if(pos < 0) continue;
        	double prevday = all_days.get(pos);
        			
        	ArrayList<Double> predicted = new ArrayList<Double>();
            // No plant filter, so the series spans every plant in idplant and hour order; both
            // days need the same plant and hour rows to pair correctly.
            ResultSet rs = Main.db.selectQuery("SELECT idplant, ora, power FROM dataset_hourly WHERE day="+prevday+" ORDER BY idplant, ora");
            while(rs.next()){
                predicted.add(rs.getDouble("power"));
            }
            ArrayList<Double> measured = new ArrayList<Double>();
            ResultSet rs2 = Main.db.selectQuery("SELECT idplant, ora, power FROM dataset_hourly WHERE day="+day+" ORDER BY idplant, ora");
            while(rs2.next()){
                measured.add(rs2.getDouble("power"));
            }
            
            double[] err = calculateErrors(predicted, measured);
            Main.db.insertQuery("INSERT INTO persistence_error_entropy (day, rmse, rrmse, mape, mae, r2) VALUES ("
                    + day + "," + err[0] + "," + err[1] + "," + err[2] + "," + err[3] + "," + err[4] + ")");
    	}
		
    }

    /**
     * Scores persistence over every consecutive pair of distinct days in dataset_hourly, across
     * all plants at once, predicting each day from the one before.
     */
    public static void NRELComplete() throws SQLException {
    
        ResultSet rsd = Main.db.selectQuery("SELECT DISTINCT day FROM dataset_hourly ORDER BY day");
        ArrayList<Double> days = new ArrayList<Double>();
        while(rsd.next()){
            days.add(rsd.getDouble("day"));
        }
        Main.db.insertQuery("DROP TABLE IF EXISTS persistence_error_entropy");
        Main.db.insertQuery("CREATE TABLE persistence_error_entropy (day double precision, rmse double precision, rrmse double precision, mape double precision, mae double precision, r2 double precision)");
        // Stops one short of the end because each step uses days.get(d+1) as the target day.
        for(int d = 0; d < days.size()-1; d++) {
            double day = days.get(d);
            double nextday = days.get(d+1);
            ArrayList<Double> predicted = new ArrayList<Double>();
            ResultSet rs = Main.db.selectQuery("SELECT idplant, ora, power FROM dataset_hourly WHERE day="+day+" ORDER BY idplant, ora");
            while(rs.next()){
                predicted.add(rs.getDouble("power"));
            }
            ArrayList<Double> measured = new ArrayList<Double>();
            ResultSet rs2 = Main.db.selectQuery("SELECT idplant, ora, power FROM dataset_hourly WHERE day="+nextday+" ORDER BY idplant, ora");
            while(rs2.next()){
                measured.add(rs2.getDouble("power"));
            }
            double[] err = calculateErrors(predicted, measured);
            // The row is keyed by the target day, not the source day.
            Main.db.insertQuery("INSERT INTO persistence_error_entropy (day, rmse, rrmse, mape, mae, r2) VALUES ("
                    + nextday + "," + err[0] + "," + err[1] + "," + err[2] + "," + err[3] + "," + err[4] + ")");
        }
       
    }  
    
    /**
     * Italian persistence per plant for one run. Each test date is predicted from the previous
     * calendar day, and errors are computed over several leading and windowed hour slices besides
     * the whole day.
     */
    public static void ITNew(int run) throws SQLException{
    	
    	ArrayList<String> daysToTest = new ArrayList<String>();
    	
		// Rebuilt on every call, so calling with a different run replaces the previous run's
		// merged data.
		Main.db.insertQuery("DROP TABLE IF EXISTS it_merge_persistence");
		
		Main.db.insertQuery("CREATE TABLE it_merge_persistence AS "+
			"SELECT idsito, data, ora, kwh FROM it_dataset_hourly_"+run);
		Main.db.insertQuery("INSERT INTO it_merge_persistence "+
				"SELECT idsito, data, ora, kwh FROM it_test_hourly_"+run);
		
		
		ResultSet pR = Main.db.selectQuery("SELECT DISTINCT idsito FROM it_test_hourly_"+run+" ORDER BY idsito");
		ArrayList<Double> plants = new ArrayList<Double>();
		
		while(pR.next()){
			plants.add(pR.getDouble(1));
		}
		
		ResultSet tD = Main.db.selectQuery("SELECT DISTINCT data::date FROM it_test_hourly_"+run+" ORDER BY data");
		while(tD.next()){
			daysToTest.add(tD.getString(1));
		}
		
		for(double plant : plants){
		    
		    System.out.println(plant);
		    
			// Unlike IT48h, the loop covers every test date because only the single target day is
			// read.
			for(int d = 0; d < daysToTest.size(); d++){
				String testDay = daysToTest.get(d);
				String predDay = "";
				
				ResultSet pD = Main.db.selectQuery("SELECT (date '" + testDay + "'-interval '24 hours')::date");
				while(pD.next()){
					predDay = pD.getString(1);
				}
				
				ArrayList<Double> predicted = new ArrayList<Double>();
				String q = "SELECT idsito, ora, kwh FROM it_merge_persistence WHERE data::text LIKE '" + predDay + "%' AND idsito="+plant+" ORDER BY idsito, ora";	            
		        ResultSet rs = Main.db.selectQuery(q);
		        while(rs.next()){
		            predicted.add(rs.getDouble("kwh"));
		        }
		        
		        ArrayList<Double> measured = new ArrayList<Double>();
				String q2 = "SELECT idsito, ora, kwh FROM it_merge_persistence WHERE data::text LIKE '" + testDay + "%' AND idsito="+plant+" ORDER BY idsito, ora";	            
		        ResultSet rs2 = Main.db.selectQuery(q2);
		        while(rs2.next()){
		            measured.add(rs2.getDouble("kwh"));
		        }
		        
		        // The slices below index up to position 18, so only days whose both lists hold the
		        // 19 hourly values of hours 2 to 20 are scored.
		        if(predicted.size() >= 19 && measured.size() >= 19){
		        
		        	// subList's end index is exclusive, so this keeps positions 0 to 2, i.e. the
		        	// first three hourly readings.
		        	ArrayList<Double> predicted3 = new ArrayList<Double>(predicted.subList(0, 3));
		        	// Each later prefix keeps positions 0 to end minus one, e.g. subList(0, 6)
		        	// keeps six values.
		        	ArrayList<Double> predicted6 = new ArrayList<Double>(predicted.subList(0, 6));
		        	ArrayList<Double> predicted9 = new ArrayList<Double>(predicted.subList(0, 9));
		        	ArrayList<Double> predicted12 = new ArrayList<Double>(predicted.subList(0, 12));
		        	ArrayList<Double> predicted15 = new ArrayList<Double>(predicted.subList(0, 15));
		        	
		        	ArrayList<Double> measured3 = new ArrayList<Double>(measured.subList(0, 3));
		        	ArrayList<Double> measured6 = new ArrayList<Double>(measured.subList(0, 6));
		        	ArrayList<Double> measured9 = new ArrayList<Double>(measured.subList(0, 9));
		        	ArrayList<Double> measured12 = new ArrayList<Double>(measured.subList(0, 12));
		        	ArrayList<Double> measured15 = new ArrayList<Double>(measured.subList(0, 15));
		        	
		        	double[] err3 = calculateErrors(predicted3, measured3);
		        	double[] err6 = calculateErrors(predicted6, measured6);
		        	double[] err9 = calculateErrors(predicted9, measured9);
		        	double[] err12 = calculateErrors(predicted12, measured12);
		        	double[] err15 = calculateErrors(predicted15, measured15);
	        		// The whole-day scores; only this array supplies the rrmse, mape, mae and r2
	        		// columns of the row.
	        		double[] err = calculateErrors(predicted, measured);
	        		
	        		ArrayList<Double> predicted2_4 = new ArrayList<Double>(predicted.subList(0, 3));
		        	// Each window takes three positions, e.g. subList(3, 6) is positions 3 to 5,
		        	// hours 5 to 7. The last one, subList(15, 19), takes four, hours 17 to 20.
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
		        	
		        	double[] err2_4 = calculateErrors(predicted2_4, measured2_4);
		        	double[] err5_7 = calculateErrors(predicted5_7, measured5_7);
		        	double[] err8_10 = calculateErrors(predicted8_10, measured8_10);
		        	double[] err11_13 = calculateErrors(predicted11_13, measured11_13);
		        	double[] err14_16 = calculateErrors(predicted14_16, measured14_16);
		        	double[] err17_20 = calculateErrors(predicted17_20, measured17_20);
		        	
			        // Only the rmse entry of each slice is stored; testDay goes in quoted, as the date
			        // text it is.
			        Main.db.insertQuery("INSERT INTO persistence_error_entropy (dataset, idplant, run, day, rmse3, rmse6, rmse9, rmse12, rmse15, rmse, rmse2_4, rmse5_7, rmse8_10, rmse11_13, rmse14_16, rmse17_20, rrmse, mape, mae, r2) VALUES ('PV_ITALY',"
			                + plant + "," + run + ",'" + testDay + "'," + err3[0] + "," + err6[0] + "," + err9[0] + "," + err12[0] + "," + err15[0] + "," + err[0] + "," + err2_4[0] + "," 
			        		+ err5_7[0] + "," + err8_10[0] + "," + err11_13[0] + "," + err14_16[0] + "," + err17_20[0] + "," + err[1] + "," + err[2] + "," + err[3] + "," + err[4] + ")");
		        
		        }
			}
		}
    }
    
    /**
     * NREL persistence per plant for one run, using a fixed list of test day values per run
     * number; rows go to the same wide table as ITNew.
     */
    public static void NRELNew(int run) throws SQLException{
    	ArrayList<Double> daysToTest = new ArrayList<Double>();
    	// Any run other than 1 to 5 leaves daysToTest empty, so nothing is scored.
    	if(run==1){
    		daysToTest = new ArrayList<>(Arrays.asList(0.008,0.019,0.022,0.025,0.038,0.055,0.06,0.063,0.068,0.071,0.09,0.093,0.096,0.104,0.118,0.126,0.129,0.132,0.134,0.137,
        			0.14,0.142,0.145,0.148,0.151,0.153,0.156,0.164,0.17,0.178,0.184,0.192,0.2,0.205,0.211,0.222,0.225,0.227,0.233,0.236,0.247,0.258,0.26,0.268,0.274,0.279,
        			0.29,0.293,0.296,0.304,0.31,0.321,0.323,0.329,0.34));
    	}
    	if(run==2){
    		daysToTest = new ArrayList<>(Arrays.asList(0.003,0.044,0.055,0.068,0.074,0.112,0.115,0.142,0.181,0.219,0.222,0.238,0.249,0.26,0.277,0.29,0.318,0.326,0.329,
    				0.364,0.37,0.397,0.422,0.427,0.46,0.477,0.485,0.501,0.534,0.545,0.586,0.592,0.605,0.627,0.652,0.655,0.668,0.674,0.707,0.715,0.721,0.756,0.789,0.827,
    				0.874,0.877,0.89,0.912,0.94,0.953,0.956,0.962,0.973,0.989,1.0));
    	}
    	if(run==3){
    		daysToTest = new ArrayList<>(Arrays.asList(0.008,0.016,0.019,0.022,0.038,0.085,0.09,0.096,0.151,0.173,0.197,0.222,0.236,0.277,
    				0.29,0.307,0.318,0.348,0.37,0.422,0.43,0.438,0.479,0.485,0.488,0.49,0.499,0.515,0.518,0.521,0.523,
    				0.54,0.605,0.625,0.649,0.663,0.677,0.679,0.69,0.704,0.718,0.781,0.838,0.849,0.871,0.882,0.888,0.901,0.912,
    				0.923,0.953,0.959,0.981,0.984,0.989));
    	}
    	if(run==4){
    		daysToTest = new ArrayList<>(Arrays.asList(0.014,0.033,0.047,0.06,0.063,0.071,0.085,0.104,0.129,0.142,0.148,0.156,0.195,0.211,0.252,
    				0.296,0.31,0.315,0.318,0.329,0.356,0.359,0.37,0.395,0.411,0.427,0.466,0.496,0.523,0.548,0.559,0.586,
    				0.589,0.603,0.619,0.666,0.674,0.693,0.74,0.748,0.753,0.759,0.764,0.792,0.795,0.847,0.852,0.863,0.885,0.89,
    				0.915,0.918,0.964,0.992,0.997));
    	}
    	if(run==5){
    		daysToTest = new ArrayList<>(Arrays.asList(0.063,0.068,0.09,0.118,0.164,0.17,0.175,0.236,0.282,0.288,0.304,0.342,0.345,0.367,
    				0.381,0.389,0.397,0.4,0.403,0.416,0.422,0.427,0.477,0.479,0.504,0.512,0.523,0.532,0.537,0.556,0.603,0.625,
    				0.641,0.644,0.649,0.663,0.677,0.688,0.74,0.762,0.767,0.781,0.797,
    				0.844,0.852,0.855,0.91,0.912,0.923,0.929,0.942,0.984,0.989,0.992,0.997));
    	}
    	
    	ResultSet pR = Main.db.selectQuery("SELECT DISTINCT idplant FROM nrel_dataset_hourly ORDER BY idplant");
		ArrayList<Double> plants = new ArrayList<Double>();
		
		while(pR.next()){
			plants.add(pR.getDouble(1));
		}
		
		for(double plant : plants){
			for(int d = 0; d < daysToTest.size(); d++){
				double testDay = daysToTest.get(d);
				
				double predDay = 0;
				// The prediction source is the latest stored day below the test day, so a gap in
				// stored days makes the source day further back.
				ResultSet pD = Main.db.selectQuery("SELECT max(day) FROM nrel_dataset_hourly WHERE day<"+testDay);
				while(pD.next()){
					predDay = pD.getDouble(1);
				}
				// A test day with no earlier stored day leaves predDay at 0 and is skipped.
				if(predDay > 0) {
					
					ArrayList<Double> predicted = new ArrayList<Double>();
			        ResultSet rs = Main.db.selectQuery("SELECT idplant, ora, power FROM nrel_dataset_hourly WHERE day="
			                +predDay+" AND idplant="+plant+" ORDER BY idplant, ora");
			        while(rs.next()){
			            predicted.add(rs.getDouble("power"));
			        }
			        
			        ArrayList<Double> measured = new ArrayList<Double>();
			        ResultSet rs2 = Main.db.selectQuery("SELECT idplant, ora, power FROM nrel_dataset_hourly WHERE day="
			                +testDay+" AND idplant="+plant+" ORDER BY idplant, ora");
			        while(rs2.next()){
			            measured.add(rs2.getDouble("power"));
			        }
			        
			        // As in ITNew, each series must hold the 19 values of hours 2 to 20 for these
			        // slices.
			        if(predicted.size() < 19 || measured.size() < 19) continue;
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
		        	
		        	double[] err3 = calculateErrors(predicted3, measured3);
		        	double[] err6 = calculateErrors(predicted6, measured6);
		        	double[] err9 = calculateErrors(predicted9, measured9);
		        	double[] err12 = calculateErrors(predicted12, measured12);
		        	double[] err15 = calculateErrors(predicted15, measured15);
	        		double[] err = calculateErrors(predicted, measured);
	        		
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
		        	
		        	double[] err2_4 = calculateErrors(predicted2_4, measured2_4);
		        	double[] err5_7 = calculateErrors(predicted5_7, measured5_7);
		        	double[] err8_10 = calculateErrors(predicted8_10, measured8_10);
		        	double[] err11_13 = calculateErrors(predicted11_13, measured11_13);
		        	double[] err14_16 = calculateErrors(predicted14_16, measured14_16);
		        	double[] err17_20 = calculateErrors(predicted17_20, measured17_20);
		        	
			        Main.db.insertQuery("INSERT INTO persistence_error_entropy (dataset, idplant, run, day, rmse3, rmse6, rmse9, rmse12, rmse15, rmse, rmse2_4, rmse5_7, rmse8_10, rmse11_13, rmse14_16, rmse17_20, rrmse, mape, mae, r2) VALUES ('PV_NREL',"
			                + plant + "," + run + "," + testDay + "," + err3[0] + "," + err6[0] + "," + err9[0] + "," + err12[0] + "," + err15[0] + "," + err[0] + "," + err2_4[0] + "," 
			        		+ err5_7[0] + "," + err8_10[0] + "," + err11_13[0] + "," + err14_16[0] + "," + err17_20[0] + "," + err[1] + "," + err[2] + "," + err[3] + "," + err[4] + ")");
				}
			}
		}
    }
    
    /**
     * Scores persistence over every consecutive pair of distinct days in test_hourly, across all
     * sites at once, predicting each day from the day before.
     */
    public static void ItComplete() throws SQLException {
        
        ResultSet rsd = Main.db.selectQuery("SELECT DISTINCT day FROM test_hourly ORDER BY day");
        ArrayList<Double> days = new ArrayList<Double>();
        while(rsd.next()){
            days.add(rsd.getDouble("day"));
        }
        Main.db.insertQuery("DROP TABLE IF EXISTS persistence_error_entropy");
        Main.db.insertQuery("CREATE TABLE persistence_error_entropy (day double precision, rmse double precision, rrmse double precision, mape double precision, mae double precision, r2 double precision)");
        // Stops one short of the end because each step reads days.get(d+1).
        for(int d = 0; d < days.size()-1; d++) {
            double day = days.get(d);
            double nextday = days.get(d+1);
            ArrayList<Double> predicted = new ArrayList<Double>();
            ResultSet rs = Main.db.selectQuery("SELECT idsito, ora, kwh FROM test_hourly WHERE day="+day+" ORDER BY idsito, ora");
            while(rs.next()){
                predicted.add(rs.getDouble("kwh"));
            }
            ArrayList<Double> measured = new ArrayList<Double>();
            ResultSet rs2 = Main.db.selectQuery("SELECT idsito, ora, kwh FROM test_hourly WHERE day="+nextday+" ORDER BY idsito, ora");
            while(rs2.next()){
                measured.add(rs2.getDouble("kwh"));
            }
            double[] err = calculateErrors(predicted, measured);
            Main.db.insertQuery("INSERT INTO persistence_error_entropy (day, rmse, rrmse, mape, mae, r2) VALUES ("
                    + nextday + "," + err[0] + "," + err[1] + "," + err[2] + "," + err[3] + "," + err[4] + ")");
        }
       
    }
    
    /**
     * Returns {rmse, rrmse, mape, mae, r2}, pairing predicted and expected by index. Loops run
     * over predicted.size() but divide by expected.size(), so expected must be at least as long as
     * predicted. Example: predicted [2,4], expected [1,5] gives rmse 1.0, rrmse 71, mape 0.167,
     * mae 1.0, r2 0.75.
     */
    public static double[] calculateErrors(ArrayList<Double> predicted, ArrayList<Double> expected) {

        //rmse
        double[] res = new double[5];

        // Scale for rounding to three decimals: round(x*1000)/1000.
        double temp = Math.pow(10, 3);

        double sum = 0;
        double sumExp = 0;

        for (int i = 0; i < predicted.size(); i++) {
            double diffsquare_norm = Math.pow(
                    (predicted.get(i) - expected.get(i)),
                    2);
            sum = sum + diffsquare_norm;

            // Adds 1 to numerator and denominator so a zero expected reading does not divide by
            // zero. For the example pair (2,1) this gives ((2-1+1)/(1+1))^2 = 1, and for (4,5)
            // gives 0.
            sumExp = sumExp + Math.pow(
                    ((predicted.get(i) - expected.get(i)+1) / (expected.get(i)+1)),
                    2);
        }

        // Empty input makes this 0/0, i.e. NaN; Math.round(NaN) returns 0, so the rounded score
        // comes out as 0 rather than NaN.
        double rmse = Math.sqrt(sum / expected.size());

        double rrmse = Math.sqrt(sumExp / expected.size());

        rmse = Math.round(rmse * temp) / temp;
        // Scaled by 100 and rounded to a whole number, not to three decimals: the example's
        // sqrt(0.5) = 0.7071 becomes 71.
        rrmse = Math.round(rrmse * 100);
        res[0] = rmse;
        res[1] = rrmse;
        
        //MAPE
        sum = 0;
        for(int i = 0; i < predicted.size(); i++){
            // Uses the same +1 shift, so this is a ratio of offset error to offset reading, not a
            // plain percentage. In the example, |(5-4+1)/(5+1)| = 0.333 and the first pair gives
            // 0, so the mean is 0.167.
            double diff = Math.abs(((expected.get(i)-predicted.get(i)+1)/(expected.get(i)+1)));
            sum = sum + diff;
        }
        
        double mape = sum/expected.size();
        mape = Math.round(mape * temp)/temp;
        res[2] = mape;
        
        //MAE
        sum = 0;
        for(int i = 0; i < predicted.size(); i++){
            double diff = 0;
            diff = Math.abs(predicted.get(i)-expected.get(i));
            sum = sum + diff;
        }
        
        double mae = sum/expected.size();
        mae = Math.round(mae * temp)/temp;
        res[3] = mae;
        
        //R2
        sum = 0;
        for(double s : expected){
            sum = sum + s;
        }
        // Mean of the expected values used for the total sum of squares; in the example (1+5)/2 =
        // 3.
        double avg = sum/expected.size();
        
        double rss_sum = 0;
        double tss_sum = 0;
        for(int i = 0; i < predicted.size(); i++){
            double rss_diff = Math.pow(predicted.get(i)-expected.get(i),2);
            rss_sum = rss_sum + rss_diff;
            double tss_diff = Math.pow(expected.get(i)-avg,2);
            tss_sum = tss_sum + tss_diff;
        }
        
        // Both sums are rounded before dividing. If all expected values are equal, tss_sum is 0
        // and the ratio is infinite or NaN.
        rss_sum = Math.round(rss_sum * temp)/temp;
        tss_sum = Math.round(tss_sum * temp)/temp;
        // In the example rss_sum is 2 and tss_sum is (1-3)^2+(5-3)^2 = 8, so r2 = 1 - 2/8 = 0.75.
        double r2 = 1-rss_sum/tss_sum;
        r2 = Math.round(r2 * temp)/temp;
        res[4] = r2;
        
        return res;
    }  	
    
    /**
     * Picks about 30 percent of the distinct positive days of table t at random, without repeats,
     * and returns them in ascending order.
     */
    public static ArrayList<Double> getTestDays(String t) {
    	
    	ArrayList<Double> out = new ArrayList<Double>();
    	String d = "SELECT DISTINCT day FROM " + t + " WHERE day>0 ORDER BY day ASC";
    	
    	ResultSet rs = Main.db.selectQuery(d);
    	// A SQLException is printed and swallowed, so sampling then draws from whatever days were
    	// read before the failure.
    	try {
			while(rs.next()) {
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	ArrayList<Double> rand_out = new ArrayList<Double>();
    	
    	// Sample size is 30 percent of the day count, rounded: 120 days give 36, and 5 days give
    	// 1.5, which rounds to 2.
    	double perc = (double)out.size()/100*30;
    	int perc30 = (int)Math.round(perc);
    	// Unseeded, so each call can return a different sample.
    	Random r = new Random();
    	
    	for(int i = 0; i<perc30; i++) {
    		int ind = r.nextInt(out.size());
    		rand_out.add(out.get(ind));
    		// Removing the drawn day keeps it from being drawn again; remove(int) removes by
    		// index, not by value.
    		out.remove(ind);
    	}
    	
    	// Sorted so callers get the days in ascending order whatever order they were drawn in.
    	Collections.sort(rand_out);
    	return rand_out;
    }
    
}
