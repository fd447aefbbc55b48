/*
 * Parses command-line options into static fields, connects to the database described by
 * database.cfg, runs either one experiment or a parameter grid through Experimental, and stores
 * the elapsed minutes in execution_time_total. The static fields are the shared run configuration:
 * main overwrites their defaults from the arguments before any experiment starts. db holds the
 * single Database used by initDB, the final insert and other classes such as TestBagging. loadDB
 * must have run before any query, so main calls it once before parsing and again once the options
 * are known. getTomorrowsDate and daysInMonth are independent calendar helpers.
 */
package it.evbevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main {


    /**
     * Shared connection set by loadDB; it stays at its earlier value (null at startup) if
     * database.cfg cannot be read.
     */
    static public Database db;

    static public int preProc = 0;
    static public int maxplant = 18;
	
    static public int dbMode = 0; // 0: domestic – 1: production

    static public int init = 0;

    /**
     * Criterion code passed unchanged to Experimental; the usage text lists 1 as MSE and 2, 4, 6,
     * 7, 8 and 9 as the MEE, MCC and MEEF variants.
     */
    static public int criteria = 1;

    
    /**
     * parzendim, lambda and kernelSize apply only to criteria 2 to 9 according to the usage text;
     * in grid mode lambda and kernelSize are replaced by fixed arrays.
     */
    static public int parzendim = 2000;
    static public double lambda = 0.08;
    static public double kernelSize =.5;
    
    static public int run = 1;

    static public int dataset = 1;
    
    static public int window = 0;
    
    /**
     * Set with -threadnum, which the usage text does not list, and passed through to Experimental.
     */
    static public int threadNum = 1;
    
    /**
     * Set to 1 by a bare -grid flag, which switches main from Experimental.execute to
     * Experimental.executeGrid.
     */
    static public int grid = 0;
		
    public static void main(String[] args) {
    	
        // Connects with the domestic block first, so a database exists even while the arguments
        // are still being read.
        loadDB(0);
        
        // With no arguments the usage text is printed and the process ends with status 1 before
        // any work.
        if (args.length == 0) {
            System.out.println();
            System.out.println("Error: must define params:");
            System.out.println("_____________________________________________________");
            System.out.println(" -init     : [0,1]              (default: 0)");
            System.out.println(" -run      : [1..10]            (default: 1)");
            System.out.println(" -dataset  : [1: PV Italy | 2: PV NREL | 3: Wind NREL]  (default: 1)");
            System.out.println(" -criteria : [1: MSE]");
            System.out.println("             [2: MEE    | 4: MCC ]");
            System.out.println("             [6: MEE SA | 7: MCC SA]");
            System.out.println("             [8: MEEF   | 9: MEEF SA]");
            System.out.println("_____________________________________________________");
            System.out.println("Options for criteria 2-9:");
            System.out.println(" -parzendim : size of the parzen window (default: 2000)");
            System.out.println(" -lambda    : weight of the current iteration (default: 0.08)");
            System.out.println(" -kernelsize: size of the kernel (default: 0.5)");
            System.out.println(" -window:    [0: Landmark  | 1: Limit] (Default: 0)");
            System.out.println("_____________________________________________________");
            System.exit(1);
        }
        else {
        	// Every token is checked against every flag, and a flag takes the token after it as
        	// its value, so later occurrences of a flag override earlier ones.
        	for (int i = 0; i < args.length; i++) {
 
        		// Runs dataset generation at once, inside the loop, so it sees only the options
        		// that come before -gen.
        		if (args[i].equals("-gen")) { // genera i nuovi dataset
        			GenerateDatasets.execute();
        		}
        		
        		if (args[i].equals("-run")) { 
        			// A non-numeric value makes parseInt throw NumberFormatException, which ends
        			// the program before any experiment.
        			run = Integer.parseInt(args[i+1]);
        		}
        		
        		if (args[i].equals("-window")) { 
        			window = Integer.parseInt(args[i+1]);
        		}
        		
        		if (args[i].equals("-dataset")) { 
        			dataset = Integer.parseInt(args[i+1]);
        		}
                
                if (args[i].equals("-init")) {
                    init = Integer.parseInt(args[i+1]);
                }
                
                if (args[i].equals("-criteria")) {
                	criteria = Integer.parseInt(args[i + 1]);
                }
                
                if (args[i].equals("-parzendim")) {
                	parzendim = Integer.parseInt(args[i + 1]);
                }
                
                if (args[i].equals("-lambda")) {
                	lambda = Double.parseDouble(args[i + 1]);
                }
                if (args[i].equals("-kernelsize")) {
                	kernelSize = Double.parseDouble(args[i + 1]);
                }
                
                if (args[i].equals("-threadnum")) {
                	threadNum = Integer.parseInt(args[i + 1]);
                }
                
                if(args[i].equals("-grid")){
                	grid = 1;
                }
                
                // -h prints the same usage text as an empty argument list and exits with status 1,
                // ignoring options still to come.
                if (args[i].equals("-h")) {
                    System.out.println();
                    System.out.println("Error: must define params:");
                    System.out.println("_____________________________________________________");
                    System.out.println(" -init     : [0,1]              (default: 0)");
                    System.out.println(" -run      : [1..10]            (default: 1)");
                    System.out.println(" -dataset  : [1: PV Italy | 2: PV NREL | 3: Wind NREL]  (default: 1)");
                    System.out.println(" -criteria : [1: MSE]");
                    System.out.println("             [2: MEE    | 4: MCC ]");
                    System.out.println("             [6: MEE SA | 7: MCC SA]");
                    System.out.println("             [8: MEEF   | 9: MEEF SA]");
                    System.out.println("_____________________________________________________");
                    System.out.println("Options for criteria 2-9:");
                    System.out.println(" -parzendim : size of the parzen window (default: 2000)");
                    System.out.println(" -lambda    : weight of the current iteration (default: 0.08)");
                    System.out.println(" -kernelsize: size of the kernel (default: 0.5)");
                    System.out.println(" -window:    [0: Landmark  | 1: Limit] (Default: 0)");
                    System.out.println("_____________________________________________________");
                    System.exit(1);
                }
                
                
            }
        	
               
        }
        
        // Reconnects using the block selected by dbMode, replacing the Database built at the
        // start.
        loadDB(dbMode);
            
            
                        
            long start = System.currentTimeMillis();
                       
            // Creates the out folder under the working directory; mkdirs does nothing if it
            // already exists.
            new File(System.getProperty("user.dir") + "/out").mkdirs();
            
            try {
            	
            	// Grid execution
                   if(grid == 1){
                	  // Grid mode passes these fixed arrays, so any -lambda or -kernelsize given
                	  // on the command line is ignored.
                	  double[] kernelSizes = {0.4, 0.5, 0.6};
         	          double[] lambdas = {0.04, 0.08, 0.12};
         	          System.out.println("Running grid with:" + run + ", Criteria:" + criteria);
         	          Experimental.executeGrid(dataset, criteria, init, parzendim, lambdas, kernelSizes, run, window, threadNum);  
                   }
                   else{
                	   
                	   // single execution
                	   System.out.println("Running with:" + run + ", Criteria:" + criteria + ", Lambda:" + lambda + ", Kernel Size:" + kernelSize);
               	       Experimental.execute(dataset, criteria, init, parzendim, lambda, kernelSize, run, window, threadNum);            	  
                   }
            	       
            }
            catch (Exception e) {
            	// A failed experiment is only printed, so the timing line and the database insert
            	// below still run.
            	e.printStackTrace();
            }
            
            // Integer division truncates, e.g. 179000 ms gives 179 s and then 2 minutes, and a run
            // under 60 s records 0.
            long end = (System.currentTimeMillis() - start)/1000/60;
            System.out.println("Execution done in " + end + " minutes");
            
            
            //save execution time into DB
            String i = "INSERT INTO execution_time_total (dataset, criteria, run, flagwindow, parzendim, exectime) VALUES ("+dataset+",'" + criteria + "'," + run +", "+window+","+parzendim+","+ end  + ")";
            // criteria is written as a quoted text value and the other columns as bare numbers.
            db.insertQuery(i);
            
            // Ends the process with status 0; only the usage paths end with status 1.
            System.exit(0);
    }

    public static void irrCompare() {    	
    	
    }
    
 
    
    
    /**
     * Recreates the output tables for hourly and 48-hour network predictions, their daily
     * per-plant errors and the clustering predictions and errors; db must already be loaded.
     */
    public static void initDB() {
    	db.insertQuery("DROP TABLE IF EXISTS predictions_nn, error_nn_daily_plant, predictions_nn_h48");
    	db.insertQuery("CREATE TABLE predictions_nn (setting integer, run integer, idplant double precision, day double precision, hour integer, prediction double precision, measured double precision)");
        
         db.insertQuery("CREATE TABLE error_nn_daily_plant (setting integer, irr text, run integer, plant double precision, day double precision, rmse double precision, rrmse double precision, mape double precision, mae double precision, r2 double precision)");
        db.insertQuery("CREATE TABLE predictions_nn_h48 (setting integer, run integer, idplant double precision, day double precision, day2 double precision, hour integer, prediction double precision, measured double precision)");
        db.insertQuery("DROP TABLE IF EXISTS predictions_clus");
        db.insertQuery("CREATE TABLE predictions_clus (setting integer, run integer, idsito double precision, data timestamp without time zone, measured double precision, predP double precision)");
        db.insertQuery("DROP TABLE IF EXISTS error_clus");
        db.insertQuery("CREATE TABLE error_clus (setting integer, run integer, idsito double precision, data date, maeP double precision, rmseP double precision)");
    }
    
    /**
     * Adding one to DAY_OF_YEAR carries over into month and year, so the last day of a month
     * yields the first of the next; the result uses the default time zone.
     */
    public static String getTomorrowsDate(){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		Date tomorrow = calendar.getTime();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(tomorrow);
	}
    
    /**
     * Reads database.cfg from the working directory and builds db from the block whose type line
     * names "production" (modeIndex 1) or "domestic" (any other value).
     */
    public static void loadDB(int modeIndex) {
        String file = "database.cfg";
        String path = System.getProperty("user.dir");
        String filePath = path + "/" + file;
        File inputFile = new File(filePath);
        System.out.println("Reading database config from " + filePath);
        System.out.println();
        
        try {
            String hostname = "";
            String port = "";
            String database = "";
            String user = "";
            String password = "";

            FileInputStream fis = new FileInputStream(inputFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            
            String line;
            line = reader.readLine();
            String mode = "";
            if (modeIndex == 1) {
                mode = "production";
            }
            else {
                mode = "domestic";
            }
            
            // A line counts as a block header if it contains "type" anywhere, and its text after
            // the first '=' must contain the mode name.
            while (line != null) {
                if (line.contains("type")) {
                    String[] lineSplit = line.split("=");
                    
                    // After a matching header the next five lines are read in fixed order:
                    // hostname, port, database, user, password; a line that lacks its expected key
                    // leaves that field empty but is still consumed.
                    if (lineSplit[1].contains(mode)) {
                        line = reader.readLine();
                        if (line.contains("hostname")) {
                            String[] lineS = line.split("=");
                            // Keeps the part after the first '=' and removes quotes and
                            // semicolons, e.g. port="5432"; gives 5432; spaces around '=' are
                            // kept.
                            hostname = lineS[1].replace("\"", "");
                            hostname = hostname.replace(";","");
                        }
                        line = reader.readLine();
                        if (line.contains("port")) {
                            String[] lineS = line.split("=");
                            port = lineS[1].replace("\"", "");
                            port = port.replace(";","");
                        }
                        line = reader.readLine();
                        if (line.contains("database")) {
                            String[] lineS = line.split("=");
                            database = lineS[1].replace("\"", "");
                            database = database.replace(";","");
                        }
                        line = reader.readLine();
                        if (line.contains("user")) {
                            String[] lineS = line.split("=");
                            user = lineS[1].replace("\"", "");
                            user = user.replace(";","");
                        }
                        line = reader.readLine();
                        if (line.contains("password")) {
                            String[] lineS = line.split("=");
                            password = lineS[1].replace("\"", "");
                            password = password.replace(";","");
                        }
                    }
                }
                line = reader.readLine();
            }
                                    
            // Built even if no block matched, in which case all five settings are empty strings;
            // if several blocks match, the last one wins.
            db = new Database(hostname, port, database, user, password);
            reader.close();
        } catch (FileNotFoundException ex) {
            // Errors are only logged, so db keeps its earlier value.
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
                
    }
            
    /**
     * Takes month as 1 to 12 and returns the day count of that month.
     */
    public static int daysInMonth(int year, int month) {
        // Calendar months start at 0, so month 1 becomes January.
        month--;
        
        Calendar c = Calendar.getInstance();
        // The first day of the requested month and year, so the month never rolls over into the
        // next one.
        c.clear();
        c.set(year, month, 1);
        
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        // Gregorian leap rule applied only after 1584: 2000 qualifies (divisible by 400), 1900
        // does not (divisible by 100 but not 400), 2024 does.
        boolean bisestile = (year > 1584 && (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)));
        
        if(bisestile) {
            if (month == 1) {   // February in a leap year
                maxDay = 29;
            }
        }
        
        return maxDay;
    }
}
