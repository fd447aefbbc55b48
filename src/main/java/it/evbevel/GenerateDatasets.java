/*
 * Builds randomized test and dataset table splits in a SQL database through the shared Main.db
 * connection, plus helpers that fill derived per-hour columns. execute is the driver: it loads the
 * database, records plant ids, then getTestDaysIT creates test tables 6 to 10 by sampling days,
 * and getDatasetDaysIT derives each matching dataset table by deleting the sampled dates from the
 * full data, so these two must run in that order. Every statement is built by string concatenation
 * over wide fixed column lists, and results are read row by row from JDBC ResultSets. main only
 * prints a shuffled-then-sorted day list and never touches the database.
 */
package it.evbevel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class GenerateDatasets {
	
	/**
	 * Capacity bound for idplants; the array has maxplant+1 slots so ids can sit at indices 1
	 * through maxplant, with slot 0 unused.
	 */
	public static int maxplant=18;
	/**
	 * Filled by idplants(table) with distinct idsito values in ascending order from index 1; it is
	 * static and shared by every caller, and slot 0 stays 0.0.
	 */
	public static double[]idplants=new double[maxplant+1];
	
	public static void main(String[] args) {
		// Ten runs, each drawing an independent permutation; only run 1 fills the list of
		// candidate day strings.
		for(int i=1;i<=10;i++) {
			int run=i;
			ArrayList<String> daysToTest=new ArrayList<String>();
			if(run==1) {
				daysToTest=new ArrayList<String>(Arrays.asList("2005-01-31","2005-02-05","2005-02-15","2005-02-20","2005-02-21","2005-03-09","2005-03-20","2005-03-23","2005-03-26","2005-03-30",
                        "2005-04-01","2005-04-08","2005-04-10","2005-04-18","2005-04-19","2005-04-27","2005-05-04","2005-05-06","2005-05-08","2005-05-10",
                        "2005-05-11","2005-05-13","2005-05-14","2005-05-15","2005-05-16","2005-05-17","2005-05-18","2005-05-20","2005-06-01","2005-06-07",
                        "2005-06-08","2005-07-22","2005-08-09","2005-08-22","2005-08-23","2005-08-26","2005-09-01","2005-09-04","2005-09-10","2005-09-21",
                        "2005-09-30","2005-10-24","2005-10-25","2005-10-28","2005-11-16","2005-11-26","2005-11-27","2005-12-10","2005-12-16","2005-12-17",
                        "2005-12-18","2005-12-20","2005-12-22","2005-12-29","2006-01-01","2006-01-13","2006-01-18","2006-01-22","2006-01-28","2006-01-31",
                        "2006-02-01","2006-02-09","2006-02-14","2006-02-15","2006-02-24","2006-02-26","2006-03-07","2006-03-08","2006-03-20","2006-03-29",
                        "2006-04-01","2006-04-11","2006-04-14","2006-04-21","2006-04-24","2006-05-02","2006-05-04","2006-05-10","2006-05-12","2006-05-14",
                        "2006-05-23","2006-06-27","2006-07-16","2006-07-18","2006-07-25","2006-07-28","2006-08-09","2006-08-15","2006-08-22","2006-08-28",
                        "2006-09-01","2006-09-05","2006-09-26","2006-10-05","2006-10-07","2006-10-16","2006-10-17","2006-10-18","2006-10-19","2006-10-24",
                        "2006-11-01","2006-11-10","2006-11-26","2006-11-28","2006-12-08","2006-12-17","2006-12-19","2006-12-20","2006-12-23","2006-12-27"));
			}
			
			// generateRandom needs the list to hold at least 110 entries; the run-1 list has
			// exactly 110, so every entry is drawn once and only the order varies before sorting.
			// The other runs have no list and print nothing.
			if(daysToTest.isEmpty()) continue;
			ArrayList<String> res=generateRandom(110,daysToTest);
			// Every element is a yyyy-MM-dd string wrapped in the same quote character, so plain
			// lexicographic sorting gives chronological order; for run 1 the printed result is
			// therefore the whole input list, each entry quoted and followed by a comma.
			Collections.sort(res);
			for(String x: res)
				System.out.print(x+", ");
			System.out.println();
		}
	}
	
	/**
	 * Draws max distinct elements uniformly at random without replacement and returns them wrapped
	 * in double quotes. The caller's list is consumed: each drawn element is removed, so
	 * afterwards it has shrunk by max. If max exceeds the list size, nextInt gets 0 once the list
	 * is empty and throws IllegalArgumentException; max of 0 or less returns an empty list.
	 */
	public static ArrayList<String> generateRandom(int max, ArrayList<String> vector) {
		Random r=new Random();
		ArrayList<String> res=new ArrayList<String>();
		for(int d=1;d<=max;d++) {
			int index=r.nextInt(vector.size());
			String s=vector.get(index);
			// Removing the picked entry is what keeps draws distinct; remove by index shifts later
			// elements, which does no harm because the next index is drawn afresh over the new
			// size.
			vector.remove(index);
			res.add("\""+s+"\"");
		}
		
		return res;
	}

	public static void execute(){
		try {
			//apro connessione al db
			Main.loadDB(0);
			
			//ottengo tutte id sito
			idplants("it_dataset_hourly_1");
			
			//costruisco test set con etichette variabili
			getTestDaysIT();
			
			//costruisco dataset con esempi solo per giorni non inclusi nel test set
			getDatasetDaysIT();
			
			// Runs only after both table families are rebuilt, since getTestDaysIT and
			// getDatasetDaysIT drop and recreate these tables; it turns every NULL irr_pvgis_modN
			// and irri_pvgis_modN, N 2 to 20, into 0 in daily tables 6 to 10 of both families.
			for(int j=6;j<=10;j++) {
				//aggiorno table di aggregazione giornalieri di pvgis e persistenza per i dati mancanti
				String table="it_dataset_daily_"+j;
				for(int i=2;i<=20;i++) {
					Main.db.insertQuery("UPDATE "+table+" SET irr_pvgis_mod"+i+"=0 where irr_pvgis_mod"+i+" is null ");
					Main.db.insertQuery("UPDATE "+table+" SET irri_pvgis_mod"+i+"=0 where irri_pvgis_mod"+i+" is null ");
				}
				table="it_test_daily_"+j;
				for(int i=2;i<=20;i++) {
					Main.db.insertQuery("UPDATE "+table+" SET irr_pvgis_mod"+i+"=0 where irr_pvgis_mod"+i+" is null ");
					Main.db.insertQuery("UPDATE "+table+" SET irri_pvgis_mod"+i+"=0 where irri_pvgis_mod"+i+" is null ");
					
				}
			}
		
		} catch (SQLException e1) {
			// Only SQLException is caught, which idplants declares; if it is thrown, the test and
			// dataset tables are not rebuilt, while unchecked exceptions propagate to the caller.
			e1.printStackTrace();
		}
		
	}

	
	/**
	 * Insert examples of 2014 in the Dataset. I.e. in the dataset will be present also examples of 2014 (not appearing in the test set)
	 */
	public static void addDataset2014(){
		
		// Uses the same split numbers 6 to 10 as getTestDaysIT; dataset table s receives only rows
		// whose data value is absent from the 2014 rows of test table s, so dates held out there
		// are not copied back.
		for(int s=6;s<=10;s++) {
			String newTH = "it_dataset_hourly_" + s;
			String newTD = "it_dataset_daily_" + s;
			// Column order of the test hourly tables; the dataset tables name the same position
			// irradiamento instead of irr_sensori, and INSERT ... SELECT pairs columns by
			// position, so both lists must keep the same length and order.
			String hourlyListTest = "id, idsito, idmodel, idbrand, lat, lon, ageinmonths, data, anno, day, ora, temperatura_ambiente, irr_sensori, irr_pvgis_mod, irri_pvgis_mod, pressure, windspeed, humidity, icon, dewpoint, windbearing, cloudcover, tempi, irri, pressurei, windspeedi, humidityi, dewpointi, windbearingi, cloudcoveri, dist, kwh_prev, kwh_previ, altitude, azimuth, altitudei, azimuthi, pcnm1, pcnm2, pcnm3, pcnm4, pcnm5, pcnm6, pcnm7, pcnm8, pcnm9, pcnm10, pcnm11, pcnm12, pcnm13, pcnm14, pcnm15, kwh";
			String hourlyListDataset=hourlyListTest.replace("irr_sensori", "irradiamento");
	
			// One daily list serves as both target and source, so any column added to the daily
			// tables must be added here to be copied.
			String dailyList="id,idsito,idmodel,idbrand,lat,lon,ageinmonths,anno,data,day,ora2,temperatura2,irradiamento2,"
					+"pressure2,windspeed2,humidity2,icon2,dewpoint2,windbearing2,cloudcover2,ora3,"
					+"temperatura3,irradiamento3,pressure3,windspeed3,humidity3,icon3,dewpoint3,windbearing3,cloudcover3,ora4,temperatura4,"
					+"irradiamento4,pressure4,windspeed4,humidity4,icon4,dewpoint4,windbearing4,cloudcover4,ora5,temperatura5,irradiamento5,pressure5,"
					+"windspeed5,humidity5,icon5,dewpoint5,windbearing5,cloudcover5,ora6,temperatura6,irradiamento6,pressure6,windspeed6,humidity6,icon6,"
					+"dewpoint6,windbearing6,cloudcover6,ora7,temperatura7,irradiamento7,pressure7,windspeed7,humidity7,icon7,dewpoint7,windbearing7,cloudcover7,"
					+"ora8,temperatura8,irradiamento8,pressure8,windspeed8,humidity8,icon8,dewpoint8,windbearing8,cloudcover8,ora9,temperatura9,irradiamento9,pressure9,"
					+"windspeed9,humidity9,icon9,dewpoint9,windbearing9,cloudcover9,ora10,temperatura10,irradiamento10,pressure10,windspeed10,humidity10,icon10,"
					+"dewpoint10,windbearing10,cloudcover10,ora11,temperatura11,irradiamento11,pressure11,windspeed11,humidity11,icon11,dewpoint11,windbearing11,"
					+"cloudcover11,ora12,temperatura12,irradiamento12,pressure12,windspeed12,humidity12,icon12,dewpoint12,windbearing12,cloudcover12,ora13,"
					+"temperatura13,irradiamento13,pressure13,windspeed13,humidity13,icon13,dewpoint13,windbearing13,cloudcover13,ora14,temperatura14,irradiamento14,"
					+"pressure14,windspeed14,humidity14,icon14,dewpoint14,windbearing14,cloudcover14,ora15,temperatura15,irradiamento15,pressure15,windspeed15,humidity15,"
					+"icon15,dewpoint15,windbearing15,cloudcover15,ora16,temperatura16,irradiamento16,pressure16,windspeed16,humidity16,icon16,dewpoint16,windbearing16,"
					+"cloudcover16,ora17,temperatura17,irradiamento17,pressure17,windspeed17,humidity17,icon17,dewpoint17,windbearing17,cloudcover17,ora18,temperatura18,"
					+"irradiamento18,pressure18,windspeed18,humidity18,icon18,dewpoint18,windbearing18,cloudcover18,ora19,temperatura19,irradiamento19,pressure19,"
					+"windspeed19,humidity19,icon19,dewpoint19,windbearing19,cloudcover19,ora20,temperatura20,irradiamento20,pressure20,windspeed20,humidity20,icon20,"
					+"dewpoint20,windbearing20,cloudcover20,kwh2,kwh3,kwh4,kwh5,kwh6,kwh7,kwh8,kwh9,kwh10,kwh11,kwh12,kwh13,kwh14,kwh15,kwh16,kwh17,kwh18,kwh19,kwh20,"
					+"irr_pvgis_mod2,tempi2,irri2,irri_pvgis_mod2,pressurei2,windspeedi2,humidityi2,dewpointi2,windbearingi2,cloudcoveri2,irr_pvgis_mod3,tempi3,irri3,"
					+"irri_pvgis_mod3,pressurei3,windspeedi3,humidityi3,dewpointi3,windbearingi3,cloudcoveri3,"
					+"irr_pvgis_mod4,tempi4,irri4,irri_pvgis_mod4,pressurei4,windspeedi4,humidityi4,dewpointi4,windbearingi4,cloudcoveri4,"
					+"irr_pvgis_mod5,tempi5,irri5,irri_pvgis_mod5,pressurei5,windspeedi5,humidityi5,dewpointi5,windbearingi5,cloudcoveri5,"
					+"irr_pvgis_mod6,tempi6,irri6,irri_pvgis_mod6,pressurei6,windspeedi6,humidityi6,dewpointi6,windbearingi6,cloudcoveri6,"
					+"irr_pvgis_mod7,tempi7,irri7,irri_pvgis_mod7,pressurei7,windspeedi7,humidityi7,dewpointi7,windbearingi7,cloudcoveri7,"
					+"irr_pvgis_mod8,tempi8,irri8,irri_pvgis_mod8,pressurei8,windspeedi8,humidityi8,dewpointi8,windbearingi8,cloudcoveri8,"
					+"irr_pvgis_mod9,tempi9,irri9,irri_pvgis_mod9,pressurei9,windspeedi9,humidityi9,dewpointi9,windbearingi9,cloudcoveri9,"
					+"irr_pvgis_mod10,tempi10,irri10,irri_pvgis_mod10,pressurei10,windspeedi10,humidityi10,dewpointi10,windbearingi10,cloudcoveri10,"
					+"irr_pvgis_mod11,tempi11,irri11,irri_pvgis_mod11,pressurei11,windspeedi11,humidityi11,dewpointi11,windbearingi11,cloudcoveri11,"
					+"irr_pvgis_mod12,tempi12,irri12,irri_pvgis_mod12,pressurei12,windspeedi12,humidityi12,dewpointi12,windbearingi12,cloudcoveri12,"
					+"irr_pvgis_mod13,tempi13,irri13,irri_pvgis_mod13,pressurei13,windspeedi13,humidityi13,dewpointi13,windbearingi13,cloudcoveri13,"
					+"irr_pvgis_mod14,tempi14,irri14,irri_pvgis_mod14,pressurei14,windspeedi14,humidityi14,dewpointi14,windbearingi14,cloudcoveri14,"
					+"irr_pvgis_mod15,tempi15,irri15,irri_pvgis_mod15,pressurei15,windspeedi15,humidityi15,dewpointi15,windbearingi15,cloudcoveri15,"
					+"irr_pvgis_mod16,tempi16,irri16,irri_pvgis_mod16,pressurei16,windspeedi16,humidityi16,dewpointi16,windbearingi16,cloudcoveri16,"
					+"irr_pvgis_mod17,tempi17,irri17,irri_pvgis_mod17,pressurei17,windspeedi17,humidityi17,dewpointi17,windbearingi17,cloudcoveri17,"
					+"irr_pvgis_mod18,tempi18,irri18,irri_pvgis_mod18,pressurei18,windspeedi18,humidityi18,dewpointi18,windbearingi18,cloudcoveri18,"
					+"irr_pvgis_mod19,tempi19,irri19,irri_pvgis_mod19,pressurei19,windspeedi19,humidityi19,dewpointi19,windbearingi19,cloudcoveri19,"
					+"irr_pvgis_mod20,tempi20,irri20,irri_pvgis_mod20,pressurei20,windspeedi20,humidityi20,dewpointi20,windbearingi20,cloudcoveri20,"
					
					+"kwh2_prev,kwh2_previ,altitude2,azimuth2,altitudei2,azimuthi2,kwh3_prev,kwh3_previ,altitude3,azimuth3,altitudei3,azimuthi3,kwh4_prev,kwh4_previ,"
					+"altitude4,azimuth4,altitudei4,azimuthi4,kwh5_prev,kwh5_previ,altitude5,azimuth5,altitudei5,azimuthi5,kwh6_prev,kwh6_previ,altitude6,azimuth6,"
					+"altitudei6,azimuthi6,kwh7_prev,kwh7_previ,altitude7,azimuth7,altitudei7,azimuthi7,kwh8_prev,kwh8_previ,altitude8,azimuth8,altitudei8,azimuthi8,"
					+"kwh9_prev,kwh9_previ,altitude9,azimuth9,altitudei9,azimuthi9,kwh10_prev,kwh10_previ,altitude10,azimuth10,altitudei10,azimuthi10,kwh11_prev,kwh11_previ,"
					+"altitude11,azimuth11,altitudei11,azimuthi11,kwh12_prev,kwh12_previ,altitude12,azimuth12,altitudei12,azimuthi12,kwh13_prev,kwh13_previ,altitude13,azimuth13,"
					+"altitudei13,azimuthi13,kwh14_prev,kwh14_previ,altitude14,azimuth14,altitudei14,azimuthi14,kwh15_prev,kwh15_previ,altitude15,azimuth15,altitudei15,azimuthi15,"
					+"kwh16_prev,kwh16_previ,altitude16,azimuth16,altitudei16,azimuthi16,kwh17_prev,kwh17_previ,altitude17,azimuth17,altitudei17,azimuthi17,kwh18_prev,"
					+"kwh18_previ,altitude18,azimuth18,altitudei18,azimuthi18,kwh19_prev,kwh19_previ,altitude19,azimuth19,altitudei19,azimuthi19,kwh20_prev,kwh20_previ,"
					+"altitude20,azimuth20,altitudei20,azimuthi20,dist,pcnm1,pcnm2,pcnm3,pcnm4,pcnm5,pcnm6,pcnm7,pcnm8,pcnm9,pcnm10,pcnm11,pcnm12,pcnm13,pcnm14,pcnm15";
			
			// The hourly source is it_test_hourly_fixed while the daily source is it_test_daily_1;
			// for the hourly copy a row is skipped only when its exact data value appears in test
			// table s. Under standard SQL, a NULL in the subquery makes NOT IN match no rows at
			// all.
			String qH="INSERT INTO " + newTH + " (" + hourlyListDataset + ") (SELECT "+hourlyListTest+ " FROM it_test_hourly_fixed WHERE data NOT IN (SELECT DISTINCT data FROM it_test_hourly_"+s+" WHERE anno=2014))";
			
			Main.db.insertQuery(qH);
			
			Main.db.insertQuery("INSERT INTO " + newTD + " (" + dailyList + ") (SELECT "+dailyList+ " FROM it_test_daily_1 WHERE data NOT IN (SELECT DISTINCT data FROM it_test_daily_"+s+" WHERE anno=2014))");
			
		}
		
	}
	
	/**
	 * Returns the distinct day values of table t in ascending order as doubles. On SQLException
	 * the trace is printed and the values read so far are returned, possibly none; t is pasted
	 * into the SQL unquoted, so it must be a plain table name.
	 */
	public static ArrayList<Double> getDays(String t) {
		ArrayList<Double> out=new ArrayList<Double>();
		String d="SELECT DISTINCT day FROM "+t+" ORDER BY day ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try {
			while(rs.next()) {
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Builds a modified irradiance column: for each non-2014 row of relative_change it looks up
	 * the base irradiance for that plant at the same year-month and hour, applies the relative
	 * change, and writes the result into it_dataset_hourly_mod for the matching plant and full
	 * timestamp; afterwards all values are min-max rescaled. Plant ids are scaled the same way as
	 * the target's idsito so the WHERE clauses can match.
	 */
	public static void test_ora_con_pvgis_modificato() throws SQLException {
		System.out.println("Creating test set (Modified PVGIS)");
		String select="SELECT min,max FROM min_max where attributo='idsito'";
		ResultSet rs = Main.db.selectQuery(select);
		// Assumes min_max has a row for idsito; with no row, getInt on an unpositioned cursor
		// throws SQLException, which this method declares.
		rs.next();
		int idsito_min=rs.getInt("min");
		int idsito_max=rs.getInt("max");
		select="SELECT idplant,data,ora,a FROM relative_change WHERE data::text NOT LIKE '2014-%' order by idplant,data,ora";
		ResultSet rs2 = Main.db.selectQuery(select);
		ResultSet rs1;
		while(rs2.next()) {
			int idplant = rs2.getInt("idplant");
			int ora= rs2.getInt("ora");
			double rel_change_a=rs2.getDouble("a");
			String data=rs2.getString("data");
			// Keeps the first seven characters, which for a yyyy-MM-dd value is yyyy-MM, so the
			// lookup keys on year-month plus hour: ora 7 gives 'yyyy-MM 07:00:00'. Hours under 10
			// get a leading zero to match timestamp text.
			String d=data.substring(0, 7);
			String data_ora;
			if(ora<10)
				data_ora=d+" 0"+ora+":00:00";
			else
				data_ora=d+" "+ora+":00:00";
			// Each matching irradiance row produces its own update below, so several matches mean
			// several writes to the same target.
			select="SELECT a FROM irradiance_hour WHERE idhostirr=1 and idplant="+idplant+" and tstamp='"+data_ora+"'";
			System.out.println(select);
			rs1 = Main.db.selectQuery(select);
			while(rs1.next()) {
				double a_pvgis=rs1.getDouble("a");
				// Scales the base value by the relative change: a_pvgis 500 with a of -0.2 gives
				// 500 + (-100) = 400.
				double new_a=a_pvgis + (a_pvgis*rel_change_a);
				String new_data_ora;
				// Unlike the lookup key, the target timestamp uses the full date string.
				if(ora<10)
					new_data_ora=data+" 0"+ora+":00:00";
				else
					new_data_ora=data+" "+ora+":00:00";
				// Min-max scales the plant id: min 1, max 11 and idplant 4 give 3/10 = 0.3. If max
				// equals min the double division is 0/0 and yields NaN.
				double idplant_normalizzato = (double)(idplant-idsito_min) / (double)(idsito_max-idsito_min);
				
				double temp = Math.pow(10, 3);
				// Rounds to three decimals: 0.33333 becomes 333.33, rounds to 333, then 0.333; the
				// target idsito must hold the same rounded value for equality to hold.
				idplant_normalizzato = Math.round(idplant_normalizzato * temp) / temp;
				// data::text like with no wildcard works as an exact text match on the full
				// timestamp.
				String update="UPDATE it_dataset_hourly_mod SET irr_pvgis_mod="+new_a+" WHERE idsito="+idplant_normalizzato+" and data::text like '"+new_data_ora+"'";
				Main.db.insertQuery(update);
			}
		}
		// PostgreSQL names unaliased aggregate columns min and max, which is what the getInt calls
		// read.
		select="SELECT min(irr_pvgis_mod),max(irr_pvgis_mod) FROM it_dataset_hourly_mod";
		rs=Main.db.selectQuery(select);
		rs.next();
		double min=rs.getDouble("min");
		double max=rs.getDouble("max");
		// Rescales every row in one statement to 0..1 and rounds to three decimals: min 0, max 800
		// and value 400 give 0.5. It must run after the loop, since the loop writes unscaled
		// values.
		Main.db.insertQuery("UPDATE it_dataset_hourly_mod SET irr_pvgis_mod=round(((irr_pvgis_mod-("+min+"))/("+(max-min)+"))::numeric,3)");
		System.out.println("Test set creation finished (Modified PVGIS)");
	}
	

	/**
	 * Same as getDays on persistence_error, but only positive day values are kept; read errors are
	 * printed and the partial list is returned.
	 */
	public static ArrayList<Double> getTestDaysStatic() {
		ArrayList<Double> out=new ArrayList<Double>();
		String d="SELECT DISTINCT day FROM persistence_error WHERE day>0 ORDER BY day ASC";
		ResultSet rs = Main.db.selectQuery(d);
		try {
			while(rs.next()) {
				double day = rs.getDouble("day");
				out.add(day);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Creates it_dataset_daily_mod from it_dataset_daily_1 with per-hour irr_pvgis_modN and
	 * irri_pvgis_modN columns, then pivots each hourly row of it_dataset_hourly_fixed into the
	 * column for its hour. Any existing it_dataset_daily_mod is dropped first, so the method can
	 * be rerun from scratch.
	 */
	public static void modifyDataset() throws SQLException {
		//creo la tabella del daily modificato
		Main.db.insertQuery("DROP TABLE IF EXISTS it_dataset_daily_mod");
		// Copies both structure and rows; the ALTER then adds two nullable double precision
		// columns for each slot 2 to 20.
		Main.db.insertQuery("CREATE TABLE it_dataset_daily_mod AS SELECT * FROM it_dataset_daily_1");
		String alterS="ALTER TABLE it_dataset_daily_mod ";
		for(int i=2;i<=20;i++) {
			alterS+="ADD COLUMN irr_pvgis_mod"+i+" double precision, ";
			alterS+="ADD COLUMN irri_pvgis_mod"+i+" double precision, ";
		}
		// Strips the trailing comma and space left by the last ADD COLUMN clause.
		alterS=alterS.substring(0, alterS.length()-2);
		Main.db.insertQuery(alterS);

		//inserisco i valori da irradimento orario a irrraimento giornaliero ai momenti predetti
		System.out.println("Executing Daily aggregation...");
		String tab_inp="it_dataset_hourly_fixed";
		String tab_out="it_dataset_daily_mod";
		// Maps the stored hour to a column slot with round(ora*18+2): ora 0 gives 2, ora 0.5 gives
		// 11, ora 1 gives 20, so ora is expected in 0..1; a value outside names a column the ALTER
		// never created.
		String select="SELECT idsito,data,day,round(ora*(18)+2) AS ora,irr_pvgis_mod,irri_pvgis_mod FROM "+tab_inp+" "+
				  	  "ORDER BY idsito,data";
		ResultSet rs=Main.db.selectQuery(select);
		while(rs.next()) {
			double idsito=rs.getDouble("idsito");
			Timestamp data = rs.getTimestamp("data");
			int h = rs.getInt("ora");
			// Formats the timestamp as yyyy-MM-dd so it compares with the daily row's date given
			// as quoted text.
			SimpleDateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd");
			String da=DATE_FORMAT2.format(data);
			double irr_pvgis_mod = rs.getDouble("irr_pvgis_mod");
			double irrI_PVGIS_MOD = rs.getDouble("irri_pvgis_mod");
			// Unquoted SQL identifiers are case-insensitive, so irrI_PVGIS_MOD targets the
			// irri_pvgis_mod column added above. Each hourly row fills one slot of its day's row;
			// slots with no hourly row stay NULL.
			String update="UPDATE "+tab_out+" "+
					"SET irr_pvgis_mod"+h+"="+irr_pvgis_mod+", "+
					"irrI_PVGIS_MOD"+h+" = "+irrI_PVGIS_MOD+" "+
					"WHERE idsito= "+idsito+" and data='"+da+"'";
			Main.db.insertQuery(update);
		}
		rs.close();
	}
	
	/**
	 * Fills previous-day features of daily table dest: for each row that follows another row of
	 * the same plant, it copies the earlier row's daily kwhN into kwhN_prev and hourly kwh_previ
	 * values from source into kwhN_previ. Each statement targets one date and plant pair, about 38
	 * updates per row.
	 */
	public static void prev_in_daily(String dest, String source) throws SQLException {
		ResultSet rs = Main.db.selectQuery("SELECT idsito,data FROM "+dest+" ORDER BY idsito,data");
		// Reads the first row before the loop to seed the previous pointer; an empty dest makes
		// getDouble throw SQLException, which propagates.
		rs.next();
		double idplant=rs.getDouble("idsito");
		String data = rs.getString("data");
		while(rs.next()) {
			double idplant_succ=rs.getDouble("idsito");
			String data_succ = rs.getString("data");
			// Rows are compared only with their predecessor in idsito,data order, so "previous" is
			// the plant's previous stored date, not necessarily the previous calendar day; the
			// first row of each plant gets nothing here.
			if(idplant==idplant_succ) {
				//stessa planta in giorni consecutivi
				for(int i=2;i<21;i++) {
					// Scalar subquery copies the earlier row's kwhN into this row's kwhN_prev; if
					// it finds no row the column becomes NULL.
					Main.db.insertQuery("UPDATE "+dest+" SET kwh"+i+"_prev= "
							+ "(SELECT kwh"+i+" FROM "+dest+" WHERE data='"+data+"' and idsito="+idplant+") "
							+ "WHERE data='"+data_succ+"' and idsito="+idplant_succ);
				}
				// Slot N takes the source's kwh_previ at hour N-1 of the previous date: N 3 uses
				// hour 02, N 11 uses hour 10. The i<11 test pads single-digit hours so the LIKE
				// prefix matches timestamp text.
				for(int i=3;i<=20;i++) {
					String hour="";
					if(i<11)
						hour="0"+String.valueOf(i-1);
					else
						hour=String.valueOf(i-1);
					Main.db.insertQuery("UPDATE "+dest+" SET kwh"+i+"_previ=(SELECT kwh_previ FROM "+source+" "
							+ "WHERE data::text LIKE '"+data+" "+hour+"%' and idsito="+idplant+") "
							+ "WHERE data='"+data_succ+"' and idsito="+idplant_succ);
				}
				
				// Slot 2 is filled separately from the previous date's 20:00:00 reading rather
				// than from hour 01.
				Main.db.insertQuery("UPDATE "+dest+" SET kwh2_previ=(SELECT kwh_previ FROM "+source+" WHERE data='"+data+" 20:00:00' and idsito="+idplant+") "
						+ "WHERE data='"+data_succ+"' and idsito="+idplant_succ);
				
			}
			// The pointer always advances, so a change of plant simply starts a new chain.
			idplant=idplant_succ;
			data=data_succ;
		}
		
		// Runs after every row is processed, turning each still-NULL _prev and _previ, including
		// each plant's first row and unmatched lookups, into 0.
		for(int i=2;i<=20;i++) {
			Main.db.insertQuery("UPDATE "+dest+" SET kwh"+i+"_previ=0 where kwh"+i+"_previ is null ");
			Main.db.insertQuery("UPDATE "+dest+" SET kwh"+i+"_prev=0 where kwh"+i+"_prev is null ");
		}
			
	}

	/**
	 * Builds five sampled test sets, it_test_hourly_s and it_test_daily_s for s 6 to 10, by
	 * drawing 126 days each, mixing days of it_test_hourly_1 for 2014 with days of the full
	 * dataset for 2012 or 2013. Hourly and daily rows of a chosen day are copied together so the
	 * two tables stay aligned. Read errors on the day pools are printed and the method continues
	 * with whatever was read.
	 */
	public static void getTestDaysIT() {
		int[] years=new int[3];
		years[0]=2012;
		years[1]=2013;
		years[2]=2014;
		ArrayList<Double>days2014=new ArrayList<Double>();
		ArrayList<Double>days2012_13=new ArrayList<Double>();
		// Both pools are cleared and re-read for each split, so the five test sets are drawn
		// independently and one split's removals do not affect the next.
		for(int s=6;s<=10;s++) {
			days2012_13.clear();
			days2014.clear();
			try {
				// One pool serves both 2012 and 2013, so a day value drawn for either year is not
				// drawn again for the other within this split.
				String d="SELECT DISTINCT day FROM it_dataset_hourly_1 WHERE day>0 ORDER BY day ASC";
				ResultSet rs = Main.db.selectQuery(d);
				while(rs.next()) {
					double day = rs.getDouble("day");
					days2012_13.add(day);
				}
				
				d="SELECT DISTINCT day FROM it_test_hourly_1 WHERE day>0 ORDER BY day ASC";
				rs = Main.db.selectQuery(d);
				while(rs.next()) {
					double day = rs.getDouble("day");
					days2014.add(day);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			

			
			String newTH = "it_test_hourly_" + s;
			String newTD = "it_test_daily_" + s;
			
			Main.db.insertQuery("DROP TABLE IF EXISTS " + newTH);
			Main.db.insertQuery("DROP TABLE IF EXISTS " + newTD);
			// CREATE TABLE AS followed by DELETE leaves empty tables with the source column
			// layout, ready for sampled rows.
			Main.db.insertQuery("CREATE TABLE " + newTH + " AS SELECT * FROM it_test_hourly_1");
			Main.db.insertQuery("CREATE TABLE " + newTD + " AS SELECT * FROM it_test_daily_1");
			Main.db.insertQuery("DELETE FROM " + newTH);
			Main.db.insertQuery("DELETE FROM " + newTD);
			
			// As in addDataset2014, the test list names irr_sensori where the dataset list names
			// irradiamento at the same position.
			String hourlyListTest = "id, idsito, idmodel, idbrand, lat, lon, ageinmonths, data, anno, day, ora, temperatura_ambiente, irr_sensori, irr_pvgis_mod, irri_pvgis_mod, pressure, windspeed, humidity, icon, dewpoint, windbearing, cloudcover, tempi, irri, pressurei, windspeedi, humidityi, dewpointi, windbearingi, cloudcoveri, dist, kwh_prev, kwh_previ, altitude, azimuth, altitudei, azimuthi, pcnm1, pcnm2, pcnm3, pcnm4, pcnm5, pcnm6, pcnm7, pcnm8, pcnm9, pcnm10, pcnm11, pcnm12, pcnm13, pcnm14, pcnm15, kwh";
			String hourlyListDataset=hourlyListTest.replace("irr_sensori", "irradiamento");
	
			String dailyList="id,idsito,idmodel,idbrand,lat,lon,ageinmonths,anno,data,day,ora2,temperatura2,irradiamento2,"
					+"pressure2,windspeed2,humidity2,icon2,dewpoint2,windbearing2,cloudcover2,ora3,"
					+"temperatura3,irradiamento3,pressure3,windspeed3,humidity3,icon3,dewpoint3,windbearing3,cloudcover3,ora4,temperatura4,"
					+"irradiamento4,pressure4,windspeed4,humidity4,icon4,dewpoint4,windbearing4,cloudcover4,ora5,temperatura5,irradiamento5,pressure5,"
					+"windspeed5,humidity5,icon5,dewpoint5,windbearing5,cloudcover5,ora6,temperatura6,irradiamento6,pressure6,windspeed6,humidity6,icon6,"
					+"dewpoint6,windbearing6,cloudcover6,ora7,temperatura7,irradiamento7,pressure7,windspeed7,humidity7,icon7,dewpoint7,windbearing7,cloudcover7,"
					+"ora8,temperatura8,irradiamento8,pressure8,windspeed8,humidity8,icon8,dewpoint8,windbearing8,cloudcover8,ora9,temperatura9,irradiamento9,pressure9,"
					+"windspeed9,humidity9,icon9,dewpoint9,windbearing9,cloudcover9,ora10,temperatura10,irradiamento10,pressure10,windspeed10,humidity10,icon10,"
					+"dewpoint10,windbearing10,cloudcover10,ora11,temperatura11,irradiamento11,pressure11,windspeed11,humidity11,icon11,dewpoint11,windbearing11,"
					+"cloudcover11,ora12,temperatura12,irradiamento12,pressure12,windspeed12,humidity12,icon12,dewpoint12,windbearing12,cloudcover12,ora13,"
					+"temperatura13,irradiamento13,pressure13,windspeed13,humidity13,icon13,dewpoint13,windbearing13,cloudcover13,ora14,temperatura14,irradiamento14,"
					+"pressure14,windspeed14,humidity14,icon14,dewpoint14,windbearing14,cloudcover14,ora15,temperatura15,irradiamento15,pressure15,windspeed15,humidity15,"
					+"icon15,dewpoint15,windbearing15,cloudcover15,ora16,temperatura16,irradiamento16,pressure16,windspeed16,humidity16,icon16,dewpoint16,windbearing16,"
					+"cloudcover16,ora17,temperatura17,irradiamento17,pressure17,windspeed17,humidity17,icon17,dewpoint17,windbearing17,cloudcover17,ora18,temperatura18,"
					+"irradiamento18,pressure18,windspeed18,humidity18,icon18,dewpoint18,windbearing18,cloudcover18,ora19,temperatura19,irradiamento19,pressure19,"
					+"windspeed19,humidity19,icon19,dewpoint19,windbearing19,cloudcover19,ora20,temperatura20,irradiamento20,pressure20,windspeed20,humidity20,icon20,"
					+"dewpoint20,windbearing20,cloudcover20,kwh2,kwh3,kwh4,kwh5,kwh6,kwh7,kwh8,kwh9,kwh10,kwh11,kwh12,kwh13,kwh14,kwh15,kwh16,kwh17,kwh18,kwh19,kwh20,"
					+"irr_pvgis_mod2,tempi2,irri2,irri_pvgis_mod2,pressurei2,windspeedi2,humidityi2,dewpointi2,windbearingi2,cloudcoveri2,irr_pvgis_mod3,tempi3,irri3,"
					+"irri_pvgis_mod3,pressurei3,windspeedi3,humidityi3,dewpointi3,windbearingi3,cloudcoveri3,"
					+"irr_pvgis_mod4,tempi4,irri4,irri_pvgis_mod4,pressurei4,windspeedi4,humidityi4,dewpointi4,windbearingi4,cloudcoveri4,"
					+"irr_pvgis_mod5,tempi5,irri5,irri_pvgis_mod5,pressurei5,windspeedi5,humidityi5,dewpointi5,windbearingi5,cloudcoveri5,"
					+"irr_pvgis_mod6,tempi6,irri6,irri_pvgis_mod6,pressurei6,windspeedi6,humidityi6,dewpointi6,windbearingi6,cloudcoveri6,"
					+"irr_pvgis_mod7,tempi7,irri7,irri_pvgis_mod7,pressurei7,windspeedi7,humidityi7,dewpointi7,windbearingi7,cloudcoveri7,"
					+"irr_pvgis_mod8,tempi8,irri8,irri_pvgis_mod8,pressurei8,windspeedi8,humidityi8,dewpointi8,windbearingi8,cloudcoveri8,"
					+"irr_pvgis_mod9,tempi9,irri9,irri_pvgis_mod9,pressurei9,windspeedi9,humidityi9,dewpointi9,windbearingi9,cloudcoveri9,"
					+"irr_pvgis_mod10,tempi10,irri10,irri_pvgis_mod10,pressurei10,windspeedi10,humidityi10,dewpointi10,windbearingi10,cloudcoveri10,"
					+"irr_pvgis_mod11,tempi11,irri11,irri_pvgis_mod11,pressurei11,windspeedi11,humidityi11,dewpointi11,windbearingi11,cloudcoveri11,"
					+"irr_pvgis_mod12,tempi12,irri12,irri_pvgis_mod12,pressurei12,windspeedi12,humidityi12,dewpointi12,windbearingi12,cloudcoveri12,"
					+"irr_pvgis_mod13,tempi13,irri13,irri_pvgis_mod13,pressurei13,windspeedi13,humidityi13,dewpointi13,windbearingi13,cloudcoveri13,"
					+"irr_pvgis_mod14,tempi14,irri14,irri_pvgis_mod14,pressurei14,windspeedi14,humidityi14,dewpointi14,windbearingi14,cloudcoveri14,"
					+"irr_pvgis_mod15,tempi15,irri15,irri_pvgis_mod15,pressurei15,windspeedi15,humidityi15,dewpointi15,windbearingi15,cloudcoveri15,"
					+"irr_pvgis_mod16,tempi16,irri16,irri_pvgis_mod16,pressurei16,windspeedi16,humidityi16,dewpointi16,windbearingi16,cloudcoveri16,"
					+"irr_pvgis_mod17,tempi17,irri17,irri_pvgis_mod17,pressurei17,windspeedi17,humidityi17,dewpointi17,windbearingi17,cloudcoveri17,"
					+"irr_pvgis_mod18,tempi18,irri18,irri_pvgis_mod18,pressurei18,windspeedi18,humidityi18,dewpointi18,windbearingi18,cloudcoveri18,"
					+"irr_pvgis_mod19,tempi19,irri19,irri_pvgis_mod19,pressurei19,windspeedi19,humidityi19,dewpointi19,windbearingi19,cloudcoveri19,"
					+"irr_pvgis_mod20,tempi20,irri20,irri_pvgis_mod20,pressurei20,windspeedi20,humidityi20,dewpointi20,windbearingi20,cloudcoveri20,"
					
					+"kwh2_prev,kwh2_previ,altitude2,azimuth2,altitudei2,azimuthi2,kwh3_prev,kwh3_previ,altitude3,azimuth3,altitudei3,azimuthi3,kwh4_prev,kwh4_previ,"
					+"altitude4,azimuth4,altitudei4,azimuthi4,kwh5_prev,kwh5_previ,altitude5,azimuth5,altitudei5,azimuthi5,kwh6_prev,kwh6_previ,altitude6,azimuth6,"
					+"altitudei6,azimuthi6,kwh7_prev,kwh7_previ,altitude7,azimuth7,altitudei7,azimuthi7,kwh8_prev,kwh8_previ,altitude8,azimuth8,altitudei8,azimuthi8,"
					+"kwh9_prev,kwh9_previ,altitude9,azimuth9,altitudei9,azimuthi9,kwh10_prev,kwh10_previ,altitude10,azimuth10,altitudei10,azimuthi10,kwh11_prev,kwh11_previ,"
					+"altitude11,azimuth11,altitudei11,azimuthi11,kwh12_prev,kwh12_previ,altitude12,azimuth12,altitudei12,azimuthi12,kwh13_prev,kwh13_previ,altitude13,azimuth13,"
					+"altitudei13,azimuthi13,kwh14_prev,kwh14_previ,altitude14,azimuth14,altitudei14,azimuthi14,kwh15_prev,kwh15_previ,altitude15,azimuth15,altitudei15,azimuthi15,"
					+"kwh16_prev,kwh16_previ,altitude16,azimuth16,altitudei16,azimuthi16,kwh17_prev,kwh17_previ,altitude17,azimuth17,altitudei17,azimuthi17,kwh18_prev,"
					+"kwh18_previ,altitude18,azimuth18,altitudei18,azimuthi18,kwh19_prev,kwh19_previ,altitude19,azimuth19,altitudei19,azimuthi19,kwh20_prev,kwh20_previ,"
					+"altitude20,azimuth20,altitudei20,azimuthi20,dist,pcnm1,pcnm2,pcnm3,pcnm4,pcnm5,pcnm6,pcnm7,pcnm8,pcnm9,pcnm10,pcnm11,pcnm12,pcnm13,pcnm14,pcnm15";
			
			
			Random r=new Random();
			// The year is chosen uniformly among three, so about 42 of the 126 draws per year are
			// expected, though the split varies per run. A pool that runs empty makes nextInt(0)
			// throw IllegalArgumentException, which is not caught here.
			for(int i=0;i<126;i++) {
				int ind=r.nextInt(years.length);
				int selYear=years[ind];
				if(selYear==2014) {
					//giorno del 2014 preso dal test set originale
					Random r2=new Random();
					int ind2=r2.nextInt(days2014.size());
					double selDay=days2014.get(ind2);
					// A 2014 draw copies every test row with that day value, all columns as
					// stored.
					Main.db.insertQuery("INSERT INTO " + newTH + " SELECT * FROM it_test_hourly_1 WHERE day=" + selDay);
					Main.db.insertQuery("INSERT INTO " + newTD + " SELECT * FROM it_test_daily_1 WHERE day=" + selDay);
					days2014.remove(ind2);
				}else {
					//giorno del 2012 o 2013 preso dal dataset completo
					Random r2=new Random();
					int ind2=r2.nextInt(days2012_13.size());
					double selDay=days2012_13.get(ind2);
					// Selects dataset columns and inserts them by position into the test column
					// list, so irradiamento lands in irr_sensori; a day absent in the chosen year
					// inserts nothing yet still leaves the pool.
					Main.db.insertQuery("INSERT INTO " + newTH + " (" + hourlyListTest + ") (SELECT "+hourlyListDataset+ " FROM it_dataset_hourly_full WHERE day=" + selDay + " AND anno="+selYear+")");
					Main.db.insertQuery("INSERT INTO " + newTD + " (" + dailyList + ") (SELECT "+dailyList+ " FROM it_dataset_daily_full WHERE day=" + selDay + " AND anno="+selYear+")");
					days2012_13.remove(ind2);
				}
			}
		}
	}
	
	/**
	 * For each split, rebuilds dataset tables s as full copies and deletes every row whose data
	 * value appears in test table s, so no such value is in both. It reads it_test_hourly_s and
	 * it_test_daily_s, so getTestDaysIT must have built them first.
	 */
	public static void getDatasetDaysIT() {
		for(int s=6;s<=10;s++) {
			String newTH = "it_dataset_hourly_" + s;
			String newTD = "it_dataset_daily_" + s;
			
			Main.db.insertQuery("DROP TABLE IF EXISTS " + newTH);
			Main.db.insertQuery("DROP TABLE IF EXISTS " + newTD);
			Main.db.insertQuery("CREATE TABLE " + newTH + " AS SELECT * FROM it_dataset_hourly_full");
			Main.db.insertQuery("CREATE TABLE " + newTD + " AS SELECT * FROM it_dataset_daily_full");
			Main.db.insertQuery("DELETE FROM " + newTH +" WHERE data IN (SELECT DISTINCT data FROM it_test_hourly_" + s+")");
			Main.db.insertQuery("DELETE FROM " + newTD + " WHERE data IN (SELECT DISTINCT data FROM it_test_daily_" + s+")");

		}
	}

	/**
	 * Stores the distinct idsito values of table, ascending, into the static idplants array from
	 * index 1. More than maxplant distinct ids overruns the array with
	 * ArrayIndexOutOfBoundsException; fewer leave higher slots with earlier contents or 0.0.
	 * SQLException while reading propagates.
	 */
	public static void idplants(String table) throws SQLException {
		ResultSet rs=Main.db.selectQuery("SELECT DISTINCT(idsito) FROM "+table+" ORDER BY idsito");
		int i=1;
		while(rs.next()) {
			idplants[i]=rs.getDouble("idsito");
			i++;
		}

	}
}
