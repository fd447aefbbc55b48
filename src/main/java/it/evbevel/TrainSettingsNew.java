/*
 * Runs walk-forward experiments that train and test power-output predictors per plant, one test
 * day at a time. execute builds many input-column lists and passes some of them to hourly or h48;
 * daily works the same way but with 19 hourly outputs per row. Each runner copies the chosen
 * columns into a scratch training table. For each test day it trains on earlier rows, tests every
 * plant and stores error rows, then adds that day's test rows to training. execute must set the
 * shared static algorithm and run first, and each runner refills idplants. With algorithm 4, an
 * external clus.jar process does the modelling through files in the working directory.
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
import java.util.ArrayList;
import java.util.Arrays;

public class TrainSettingsNew {
	
	/**
	 * Chooses the learner in every runner: 0 to 3 call the matching Training.trainBatch method
	 * (RPROP, PSO, backprop, LM), and 4 switches to the clus.jar path with ARFF files and the
	 * error_clus and predictions_clus tables. In execute, only the value 1 picks the hourly
	 * branch; any other value runs h48.
	 */
	public static int algorithm=0;
	/**
	 * Run number appended to the source table names, so run 2 reads it_dataset_hourly_2 and
	 * it_test_hourly_2. It is also written into every error and prediction row.
	 */
	public static int run=0;
	
	public static void main(String[] args) {
		Main.loadDB(0);
	}
	
	/**
	 * Passed as the last argument to every Training.trainBatch call.
	 */
	public static double minErr=0.01;
	/**
	 * Upper bound on the number of plants. idplants gets maxplant+1 slots because index 0 is never
	 * used and plants are stored from index 1.
	 */
	public static int maxplant=17;
	/**
	 * Column read in place of any field containing irradiamento when test queries are built. It is
	 * also stored in the irr column of error_nn_daily_plant, and generateARFF renames it back to
	 * irradiamento so that test and training headers match.
	 */
	public static String irradiance="irr_pvgis_mod";
	/**
	 * Column read in place of any field containing irrI; the check is case-sensitive, so lisa
	 * fields such as irri are left as they are.
	 */
	public static String irrI="irrI_PVGIS_MOD";
	/**
	 * Plant ids filled by idplants(). Slot 0 stays unused and the plant loops run from 1 to
	 * maxplant, so slots not filled keep 0.0 or the value from an earlier call.
	 */
	public static double[] idplants=new double[maxplant+1];
		
	/**
	 * Sets the shared algorithm and run, builds every feature list, then runs a fixed batch of
	 * settings. Each list is built by copying an earlier list with addAll and then removing or
	 * appending names, so later variants depend on earlier ones being complete. Removing a name
	 * the list lacks leaves it unchanged. Setting numbers label the results; values of 100 or more
	 * also change test row ordering in hourly and the training table layout in h48.
	 */
	public static void execute(int alg, int r){
		
		algorithm=alg;
		run=r;
		
		/******************************************************/
		/******************DEFINE SETTINGS*******************/
		/****************************************************/
		
		// S=SPATIOTEMPORAL, L=LISA, K=ALSO PREVIOUS KWH VALUES  
		
			// Daily
			// S1-S3
				ArrayList<String> baseHourly=new ArrayList<String>(Arrays.asList("idsito","idbrand","idmodel","lat","lon","ageinmonths","day","ora","temperatura_ambiente","irradiamento","altitude","azimuth","pressure","windspeed","humidity","icon","dewpoint","windbearing","cloudcover"));
			// S4	
				ArrayList<String> baseDaily=new ArrayList<String>(Arrays.asList("idsito","idbrand","idmodel","lat","lon","ageinmonths","day"));
				// Adds one block of 11 weather fields per hour index 2 to 20, so baseDaily holds 7
				// + 19 × 11 = 216 names.
				for(int i=2;i<=20;i++){
					baseDaily.add("temperatura"+i);
					baseDaily.add("irradiamento"+i);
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
			// S5-S8
				ArrayList<String> base48h=new ArrayList<String>(Arrays.asList("idsito","idbrand","idmodel","lat","lon","ageinmonths","day")); 
				for(int i=2;i<=20;i++){
					base48h.add("temperatura"+i);
					base48h.add("irradiamento"+i);
					base48h.add("altitude"+i);
					base48h.add("azimuth"+i);
					base48h.add("pressure"+i);
					base48h.add("windspeed"+i);
					base48h.add("humidity"+i);
					base48h.add("icon"+i);
					base48h.add("dewpoint"+i);
					base48h.add("windbearing"+i);
					base48h.add("cloudcover"+i);
				}
				// The second day of the 48h window repeats the daily block with a _2 suffix after
				// its own day_2, giving 7 + 209 + 1 + 209 = 426 names.
				base48h.add("day_2");
				for(int i=2;i<=20;i++){
					base48h.add("temperatura"+i+"_2");
					base48h.add("irradiamento"+i+"_2");
					base48h.add("altitude"+i+"_2");
					base48h.add("azimuth"+i+"_2");
					base48h.add("pressure"+i+"_2");
					base48h.add("windspeed"+i+"_2");
					base48h.add("humidity"+i+"_2");
					base48h.add("icon"+i+"_2");
					base48h.add("dewpoint"+i+"_2");
					base48h.add("windbearing"+i+"_2");
					base48h.add("cloudcover"+i+"_2");
				}

				// S9-12: spatiotemporal
				// hourly
						ArrayList<String> baseHourlyS=new ArrayList<String>();
						// Each variant starts as a fresh copy, so the remove calls below never
						// alter baseHourly or the other base lists that later variants still copy.
						baseHourlyS.addAll(baseHourly);
						baseHourlyS.remove("lat");
						baseHourlyS.remove("lon");
						// daily
						ArrayList<String> baseDailyS=new ArrayList<String>();
						baseDailyS.addAll(baseDaily);
						baseDailyS.remove("lat");
						baseDailyS.remove("lon");
						// 48h
						ArrayList<String> base48hS=new ArrayList<String>();
						base48hS.addAll(base48h);
						base48hS.remove("lat");
						base48hS.remove("lon");
						// add pcnm
						for(int s=1;s<=15;s++){
							baseHourlyS.add("pcnm"+s);
							baseDailyS.add("pcnm"+s);
							base48hS.add("pcnm"+s);
						}
	
					// S13-15: lisa
						ArrayList<String> baseHourlyL=new ArrayList<String>();
						baseHourlyL.addAll(baseHourly);
						baseHourlyL.remove("lat");
						baseHourlyL.remove("lon");
						// The hourly lisa variant replaces lat and lon with ten lisa columns, one
						// per weather field, giving 27 names.
						baseHourlyL.addAll(Arrays.asList("tempi","irri","pressurei","windspeedi","humidityi","dewpointi","windbearingi","cloudcoveri","altitudei","azimuthi"));						
						// daily
						ArrayList<String> baseDailyL=new ArrayList<String>();
						baseDailyL.addAll(baseDaily);
						baseDailyL.remove("lat");
						baseDailyL.remove("lon");
						// 48h
						ArrayList<String> base48hL=new ArrayList<String>();
						base48hL.addAll(base48h);
						base48hL.remove("lat");
						base48hL.remove("lon");
						// add lisa fields to daily and 48h
						for(int i=2;i<=20;i++){
							baseDailyL.add("tempi"+i);
							baseDailyL.add("irri"+i);							
							baseDailyL.add("pressurei"+i);
							baseDailyL.add("windspeedi"+i);
							baseDailyL.add("humidityi"+i);
							baseDailyL.add("dewpointi"+i);
							baseDailyL.add("windbearingi"+i);								
							baseDailyL.add("cloudcoveri"+i);
							baseDailyL.add("altitudei"+i);
							baseDailyL.add("azimuthi"+i);
							base48hL.add("tempi"+i);
							base48hL.add("irri"+i);							
							base48hL.add("pressurei"+i);
							base48hL.add("windspeedi"+i);
							base48hL.add("humidityi"+i);
							base48hL.add("dewpointi"+i);
							base48hL.add("windbearingi"+i);								
							base48hL.add("cloudcoveri"+i);
							base48hL.add("altitudei"+i);
							base48hL.add("azimuthi"+i);

						}
						for(int i=2;i<=20;i++){
							base48hL.add("tempi"+i+"_2");
							base48hL.add("irri"+i+"_2");							
							base48hL.add("pressurei"+i+"_2");
							base48hL.add("windspeedi"+i+"_2");
							base48hL.add("humidityi"+i+"_2");
							base48hL.add("dewpointi"+i+"_2");
							base48hL.add("windbearingi"+i+"_2");								
							base48hL.add("cloudcoveri"+i+"_2");
							base48hL.add("altitudei"+i+"_2");
							base48hL.add("azimuthi"+i+"_2");
						}
				// SETTINGS WITHOUT SPATIAL FILEDS
					ArrayList<String> baseHourlyNoSpatial=new ArrayList<String>();
					baseHourlyNoSpatial.addAll(baseHourly);
					baseHourlyNoSpatial.remove("lat");
					baseHourlyNoSpatial.remove("lon");
					// daily
					ArrayList<String> baseDailyNoSpatial=new ArrayList<String>();
					baseDailyNoSpatial.addAll(baseDaily);
					baseDailyNoSpatial.remove("lat");
					baseDailyNoSpatial.remove("lon");
					// 48h
					ArrayList<String> base48hNoSpatial=new ArrayList<String>();
					base48hNoSpatial.addAll(base48h);
					base48hNoSpatial.remove("lat");
					base48hNoSpatial.remove("lon");					

					// SETTINGS WITHOUT TIME FILEDS
					// hourly
					ArrayList<String> baseHourlyNoTimeNoSpatial=new ArrayList<String>();
					// Dropping lat, lon and the time fields from the 19 hourly names leaves 14,
					// which becomes nIn for setting 1.
					baseHourlyNoTimeNoSpatial.addAll(baseHourly);
					baseHourlyNoTimeNoSpatial.remove("lat");
					baseHourlyNoTimeNoSpatial.remove("lon");
					baseHourlyNoTimeNoSpatial.remove("ageinmonths");
					baseHourlyNoTimeNoSpatial.remove("day");
					baseHourlyNoTimeNoSpatial.remove("ora");					
					// daily
					ArrayList<String> baseDailyNoTimeNoSpatial=new ArrayList<String>();
					baseDailyNoTimeNoSpatial.addAll(baseDaily);
					baseDailyNoTimeNoSpatial.remove("lat");
					baseDailyNoTimeNoSpatial.remove("lon");
					baseDailyNoTimeNoSpatial.remove("ageinmonths");
					baseDailyNoTimeNoSpatial.remove("day");
					baseDailyNoTimeNoSpatial.remove("ora");					
					// 48h
					ArrayList<String> base48hNoTimeNoSpatial=new ArrayList<String>();
					base48hNoTimeNoSpatial.addAll(base48h);
					base48hNoTimeNoSpatial.remove("lat");
					base48hNoTimeNoSpatial.remove("lon");
					base48hNoTimeNoSpatial.remove("ageinmonths");
					base48hNoTimeNoSpatial.remove("day");
					// The 48h lists contain day and day_2 but no ora, so these two removals cover
					// the time fields for that window.
					base48hNoTimeNoSpatial.remove("day_2");	
				
					// SETTINGS WITHOUT TIME FILEDS, BUT WITH SPATIAL (lat and lon)
					// hourly
					ArrayList<String> baseHourlyNoTimeLatLon=new ArrayList<String>();
					baseHourlyNoTimeLatLon.addAll(baseHourly);
					baseHourlyNoTimeLatLon.remove("ageinmonths");
					baseHourlyNoTimeLatLon.remove("day");
					baseHourlyNoTimeLatLon.remove("ora");					
					// daily
					ArrayList<String> baseDailyNoTimeLatLon=new ArrayList<String>();
					baseDailyNoTimeLatLon.addAll(baseDaily);
					baseDailyNoTimeLatLon.remove("ageinmonths");
					baseDailyNoTimeLatLon.remove("day");
					baseDailyNoTimeLatLon.remove("ora");					
					// 48h
					ArrayList<String> base48hNoTimeLatLon=new ArrayList<String>();
					base48hNoTimeLatLon.addAll(base48h);
					base48hNoTimeLatLon.remove("ageinmonths");
					base48hNoTimeLatLon.remove("day");
					base48hNoTimeLatLon.remove("day_2");	
					
				// SETTINGS WITHOUT TIME FILEDS, BUT WITH SPATIALTEMP (use pmcm)
					// hourly
					ArrayList<String> baseHourlyNoTimeSpatial=new ArrayList<String>();
					// Built from baseHourlyS, so the pcnm columns stay and only the time fields
					// go; this must come after the pcnm loop above.
					baseHourlyNoTimeSpatial.addAll(baseHourlyS);
					baseHourlyNoTimeSpatial.remove("ageinmonths");
					baseHourlyNoTimeSpatial.remove("day");
					baseHourlyNoTimeSpatial.remove("ora");					
					// daily
					ArrayList<String> baseDailyNoTimeSpatial=new ArrayList<String>();
					baseDailyNoTimeSpatial.addAll(baseDailyS);
					baseDailyNoTimeSpatial.remove("ageinmonths");
					baseDailyNoTimeSpatial.remove("day");
					baseDailyNoTimeSpatial.remove("ora");					
					// 48h
					ArrayList<String> base48hNoTimeSpatial=new ArrayList<String>();
					base48hNoTimeSpatial.addAll(base48hS);
					base48hNoTimeSpatial.remove("ageinmonths");
					base48hNoTimeSpatial.remove("day");
					base48hNoTimeSpatial.remove("day_2");	
					
				// SETTINGS WITHOUT TIME FILEDS, BUT WITH SPATIAL (use lisa)
					// hourly
					ArrayList<String> baseHourlyNoTimeLisa=new ArrayList<String>();
					baseHourlyNoTimeLisa.addAll(baseHourlyL);
					baseHourlyNoTimeLisa.remove("ageinmonths");
					baseHourlyNoTimeLisa.remove("day");
					baseHourlyNoTimeLisa.remove("ora");
					// daily
					ArrayList<String> baseDailyNoTimeLisa=new ArrayList<String>();
					baseDailyNoTimeLisa.addAll(baseDailyL);
					baseDailyNoTimeLisa.remove("ageinmonths");
					baseDailyNoTimeLisa.remove("day");
					baseDailyNoTimeLisa.remove("ora");
					// 48h
					ArrayList<String> base48hNoTimeLisa=new ArrayList<String>();
					base48hNoTimeLisa.addAll(base48hL);
					base48hNoTimeLisa.remove("ageinmonths");
					base48hNoTimeLisa.remove("day");
					base48hNoTimeLisa.remove("day_2");	

			// K1-K3+  (WITH PREVIOUS K_t VALUES)	
					// hourly
					ArrayList<String> baseHourlyK=new ArrayList<String>();
					baseHourlyK.addAll(baseHourly);
					// The hourly K variant adds a single kwh_prev column; the daily and 48h
					// variants get one per hour index in the loops below.
					baseHourlyK.add("kwh_prev");
					// daily
					ArrayList<String> baseDailyK=new ArrayList<String>();
					baseDailyK.addAll(baseDaily);
					// 48h
					ArrayList<String> base48hK=new ArrayList<String>();
					base48hK.addAll(base48h);

					// add previous kwh
					for(int i=2;i<=20;i++){
						baseDailyK.add("kwh"+i+"_prev");
						base48hK.add("kwh"+i+"_prev");
					}
					// add previous kwh
					for(int i=2;i<=20;i++){
						base48hK.add("kwh"+i+"_prev"+"_2");
					}
					// K6-9: spatiotemporal (WITH PREVIOUS K_t VALUES)	
					// hourly
					ArrayList<String> baseHourlyKS=new ArrayList<String>();
					baseHourlyKS.addAll(baseHourlyK);
					baseHourlyKS.remove("lat");
					baseHourlyKS.remove("lon");
					// daily
					ArrayList<String> baseDailyKS=new ArrayList<String>();
					baseDailyKS.addAll(baseDailyK);
					baseDailyKS.remove("lat");
					baseDailyKS.remove("lon");
					// 48h
					ArrayList<String> base48hKS=new ArrayList<String>();
					base48hKS.addAll(base48hK);
					base48hKS.remove("lat");
					base48hKS.remove("lon");
					// add pcnm
					for(int s=1;s<=15;s++){
						baseHourlyKS.add("pcnm"+s);
						baseDailyKS.add("pcnm"+s);
						base48hKS.add("pcnm"+s);
					}

			// K10-12: lisa (WITH PREVIOUS K_t VALUES)	
						// hourly
						ArrayList<String> baseHourlyKL=new ArrayList<String>();
						baseHourlyKL.addAll(baseHourlyK);
						baseHourlyKL.remove("lat");
						baseHourlyKL.remove("lon");
						// The lisa version with previous values adds eleven lisa names, the
						// weather ones plus kwh_previ.
						baseHourlyKL.addAll(Arrays.asList("tempi","irri","pressurei","windspeedi","humidityi","dewpointi","windbearingi","cloudcoveri","altitudei","azimuthi","kwh_previ"));						
						// daily
						ArrayList<String> baseDailyKL=new ArrayList<String>();
						baseDailyKL.addAll(baseDailyK);
						baseDailyKL.remove("lat");
						baseDailyKL.remove("lon");
						// 48h
						ArrayList<String> base48hKL=new ArrayList<String>();
						base48hKL.addAll(base48hK);
						base48hKL.remove("lat");
						base48hKL.remove("lon");
						// add lisa fields to daily and 48h
						for(int i=2;i<=20;i++){
							baseDailyKL.add("tempi"+i);
							baseDailyKL.add("irri"+i);							
							baseDailyKL.add("pressurei"+i);
							baseDailyKL.add("windspeedi"+i);
							baseDailyKL.add("humidityi"+i);
							baseDailyKL.add("dewpointi"+i);
							baseDailyKL.add("windbearingi"+i);								
							baseDailyKL.add("cloudcoveri"+i);
							baseDailyKL.add("altitudei"+i);
							baseDailyKL.add("azimuthi"+i);
							baseDailyKL.add("kwh"+i+"_previ");
							base48hKL.add("tempi"+i);
							base48hKL.add("irri"+i);							
							base48hKL.add("pressurei"+i);
							base48hKL.add("windspeedi"+i);
							base48hKL.add("humidityi"+i);
							base48hKL.add("dewpointi"+i);
							base48hKL.add("windbearingi"+i);								
							base48hKL.add("cloudcoveri"+i);
							base48hKL.add("altitudei"+i);
							base48hKL.add("azimuthi"+i);
							base48hKL.add("kwh"+i+"_previ");
						}
						for(int i=2;i<=20;i++){
							base48hKL.add("tempi"+i+"_2");
							base48hKL.add("irri"+i+"_2");							
							base48hKL.add("pressurei"+i+"_2");
							base48hKL.add("windspeedi"+i+"_2");
							base48hKL.add("humidityi"+i+"_2");
							base48hKL.add("dewpointi"+i+"_2");
							base48hKL.add("windbearingi"+i+"_2");								
							base48hKL.add("cloudcoveri"+i+"_2");
							base48hKL.add("altitudei"+i+"_2");
							base48hKL.add("azimuthi"+i+"_2");
							base48hKL.add("kwh"+i+"_previ"+"_2");
						}

					// SETTINGS WITHOUT SPATIAL FILEDS, WITH PREVIOUS K_T
					ArrayList<String> baseHourlyNoSpatialK=new ArrayList<String>();
					baseHourlyNoSpatialK.addAll(baseHourlyK);
					baseHourlyNoSpatialK.remove("lat");
					baseHourlyNoSpatialK.remove("lon");
					// daily
					ArrayList<String> baseDailyNoSpatialK=new ArrayList<String>();
					baseDailyNoSpatialK.addAll(baseDailyK);
					baseDailyNoSpatialK.remove("lat");
					baseDailyNoSpatialK.remove("lon");
					// 48h
					ArrayList<String> base48hNoSpatialK=new ArrayList<String>();
					base48hNoSpatialK.addAll(base48hK);
					base48hNoSpatialK.remove("lat");
					base48hNoSpatialK.remove("lon");					
			
			// SE cyclic
				/****/
					// basic
					ArrayList<String> baseHourlyC=new ArrayList<String>();
					baseHourlyC.addAll(baseHourly);
					// dist is filled for each test day by the cyclic branch of the runners;
					// execute pairs every C list with cyclic=1.
					baseHourlyC.add("dist");
					// daily
					ArrayList<String> baseDailyC=new ArrayList<String>();
					baseDailyC.addAll(baseDaily);
					baseDailyC.add("dist");
					// 48h
					ArrayList<String> base48hC=new ArrayList<String>();
					base48hC.addAll(base48h);
					base48hC.add("dist");
					// The 48h lists also carry dist_2, which h48 fills from the second day of each
					// training pair.
					base48hC.add("dist_2");
				
					// spatiotemporal
					ArrayList<String> baseHourlySC=new ArrayList<String>();
					baseHourlySC.addAll(baseHourlyS);
					baseHourlySC.add("dist");
					// daily
					ArrayList<String> baseDailySC=new ArrayList<String>();
					baseDailySC.addAll(baseDailyS);
					baseDailySC.add("dist");
					// 48h
					ArrayList<String> base48hSC=new ArrayList<String>();
					base48hSC.addAll(base48hS);
					base48hSC.add("dist");
					base48hSC.add("dist_2");

					// lisa
					ArrayList<String> baseHourlyLC=new ArrayList<String>();
					baseHourlyLC.addAll(baseHourlyL);
					baseHourlyLC.add("dist");
					// daily
					ArrayList<String> baseDailyLC=new ArrayList<String>();
					baseDailyLC.addAll(baseDailyL);
					baseDailyLC.add("dist");
					// 48h
					ArrayList<String> base48hLC=new ArrayList<String>();
					base48hLC.addAll(base48hL);
					base48hLC.add("dist");
					base48hLC.add("dist_2");
			
					// NO SPATIAL
					ArrayList<String> baseHourlyNoSpatialC=new ArrayList<String>();
					baseHourlyNoSpatialC.addAll(baseHourlyC);
					baseHourlyNoSpatialC.remove("lat");
					baseHourlyNoSpatialC.remove("lon");
					// daily
					ArrayList<String> baseDailyNoSpatialC=new ArrayList<String>();
					baseDailyNoSpatialC.addAll(baseDailyC);
					baseDailyNoSpatialC.remove("lat");
					baseDailyNoSpatialC.remove("lon");
					// 48h
					ArrayList<String> base48hNoSpatialC=new ArrayList<String>();
					base48hNoSpatialC.addAll(base48hC);
					base48hNoSpatialC.remove("lat");
					base48hNoSpatialC.remove("lon");					
					

				/****************************/
				// WITH previous k_t
				/****************************/
					// basic
					ArrayList<String> baseHourlyKC=new ArrayList<String>();
					baseHourlyKC.addAll(baseHourlyK);
					baseHourlyKC.add("dist");
					// daily
					ArrayList<String> baseDailyKC=new ArrayList<String>();
					baseDailyKC.addAll(baseDailyK);
					baseDailyKC.add("dist");
					// 48h
					ArrayList<String> base48hKC=new ArrayList<String>();
					base48hKC.addAll(base48hK);
					base48hKC.add("dist");
					base48hKC.add("dist_2");

					// spatiotemporal
					ArrayList<String> baseHourlyKSC=new ArrayList<String>();
					baseHourlyKSC.addAll(baseHourlyKS);
					baseHourlyKSC.add("dist");
					// daily
					ArrayList<String> baseDailyKSC=new ArrayList<String>();
					baseDailyKSC.addAll(baseDailyKS);
					baseDailyKSC.add("dist");
					// 48h
					ArrayList<String> base48hKSC=new ArrayList<String>();
					base48hKSC.addAll(base48hKS);
					base48hKSC.add("dist");
					base48hKSC.add("dist_2");

					// lisa
					ArrayList<String> baseHourlyKLC=new ArrayList<String>();
					baseHourlyKLC.addAll(baseHourlyKL);
					baseHourlyKLC.add("dist");
					// daily
					ArrayList<String> baseDailyKLC=new ArrayList<String>();
					baseDailyKLC.addAll(baseDailyKL);
					baseDailyKLC.add("dist");
					// 48h
					ArrayList<String> base48hKLC=new ArrayList<String>();
					base48hKLC.addAll(base48hKL);
					base48hKLC.add("dist");
					base48hKLC.add("dist_2");					

					// NO SPATIAL
					ArrayList<String> baseHourlyNoSpatialKC=new ArrayList<String>();
					baseHourlyNoSpatialKC.addAll(baseHourlyKC);
					baseHourlyNoSpatialKC.remove("lat");
					baseHourlyNoSpatialKC.remove("lon");
					// daily
					ArrayList<String> baseDailyNoSpatialKC=new ArrayList<String>();
					baseDailyNoSpatialKC.addAll(baseDailyKC);
					baseDailyNoSpatialKC.remove("lat");
					baseDailyNoSpatialKC.remove("lon");
					// 48h
					ArrayList<String> base48hNoSpatialKC=new ArrayList<String>();
					base48hNoSpatialKC.addAll(base48hKC);
					base48hNoSpatialKC.remove("lat");
					base48hNoSpatialKC.remove("lon");					
			
			/****************************/
			/******DAILY MODEL (HOURLY)***********/
			/****************************/
			// EXECUTIONS
				if(algorithm==1){
					/*************/
					/*TEMPORAL*/
					/*************/				
					
					hourly(baseHourlyNoTimeNoSpatial,1,1,0);
					/*************/
					/*SPATIAL*/
						hourly(baseHourlyNoTimeLatLon,8,1,0); 
						// Spatial hourly settings on the no-time lists: 8 uses lat and lon, 5 uses
						// lisa columns and 9 uses pcnm columns. All of them predict one day ahead
						// without cyclic distance.
						hourly(baseHourlyNoTimeLisa,5,1,0); 
						hourly(baseHourlyNoTimeSpatial,9,1,0); 					
					/*************/
					
					/***********************************/
					/*Predictions for model comparision*/
					/***********************************/
						hourly(baseHourlyNoSpatial,100,1,0);
						// Settings 100 and up use the full lists with time fields. In hourly, a
						// setting of 100 or more orders each plant's test rows by data and then
						// ora.
						hourly(baseHourly,101,1,0);
						hourly(baseHourlyS,102,1,0);
						hourly(baseHourlyL,103,1,0);
					/*CYCLIC DIST*/
						hourly(baseHourlyNoSpatialC,120,1,1);
						// Settings 120 to 123 repeat 100 to 103 with the dist column and cyclic=1,
						// so the dist values are recomputed for every test day.
						hourly(baseHourlyC,121,1,1);
						hourly(baseHourlySC,122,1,1);
						hourly(baseHourlyLC,123,1,1);
					
				}else{
					/****************************/
					/***48H MODEL (HOURLY?)**HOURLY PREDICTIONS AS OUTPUT**/
					/****************************/ 
					// EXECUTIONS
						/*cyclic*/
							h48(base48hNoSpatialC,320,1); 
							// Any algorithm other than 1 runs the three cyclic 48h settings:
							// without lat and lon, with them, and with lisa columns.
							h48(base48hC,321,1);
							h48(base48hLC,323,1);
				
				}
						
	}
	
	/*************/
	/**HOURLY**/
	/*************/	
	public static void hourly(ArrayList<String> trainFields, int setting, int daysAhead, int cyclic){
		// Walk-forward test over the hourly tables of the current run. The training query is
		// rebuilt for each test day and sees only rows dated before it, so each day's model uses
		// everything earlier, including test days already added by the insert step. With daysAhead
		// 2, each test also covers the following day.
		System.out.println("Executing setting "+setting+"...");
		String trainingTable="it_dataset_hourly_"+run;
		String testTable="it_test_hourly_"+run;
		try {
			// Refills idplants from the training table before any plant loop runs. A SQLException
			// is only printed, which leaves the previous ids in place.
			idplants(trainingTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		String q="";		
		String qT="";
		// construct query
		for(String s : trainFields){
			// q lists the training column names and qT the test column names. They differ only in
			// fields containing irradiamento or irrI, which the test side reads from the
			// irradiance or irrI column. Here the whole name is replaced, so irradiamento becomes
			// irr_pvgis_mod.
			q=q+s+", ";
			if(s.contains("irradiamento")){
				qT=qT+irradiance+", ";			
			}else if(s.contains("irrI")){
				qT=qT+irrI+", ";
			}else{
				qT=qT+s+", ";
			}			
		}
		// The single target kwh is appended last, after the trailing separator of the last field.
		q=q+" kwh";
		qT=qT+" kwh";
		System.out.println(setting);
		System.out.println(q);
		System.out.println(qT);
		System.out.println();
		// training_hourly_nn is a scratch table rebuilt for every setting, so rows added during
		// another setting's test days never carry over.
		Main.db.insertQuery("DROP TABLE IF EXISTS training_hourly_nn");
		Main.db.insertQuery("CREATE TABLE training_hourly_nn AS SELECT "+q+",data FROM "+trainingTable );
		// The key (idsito, data) allows one row per plant and timestamp in the scratch table.
		Main.db.insertQuery("ALTER TABLE training_hourly_nn ADD PRIMARY KEY (idsito, data)");
		// Old rows of this setting are cleared from whichever result tables the algorithm writes,
		// so rerunning a setting replaces its results instead of adding to them.
		if(algorithm==4){
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting="+setting);
			Main.db.insertQuery("DELETE FROM predictions_clus WHERE setting="+setting);
		}else{
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE setting="+setting);
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE setting="+setting);
		}
		// init -> params
		ArrayList<String> trainingDays=getDays(trainingTable);
		// String dates drive the SQL filters, while the normalized day values drive day numbers
		// and distances. Both lists are indexed together by cD, so they must list the same days in
		// the same order.
		ArrayList<String> daysToTest=getDays(testTable);		
		ArrayList<Double> doubleDaysTraining=getDoubleDays(trainingTable); 
		ArrayList<Double> doubleDaysTest=getDoubleDays(testTable); 
		int nIn=trainFields.size(); // input neurons
		int nOut=1; // output neurons
		// Integer two-thirds of inputs plus outputs. For example, setting 1 has 14 inputs: (14 +
		// 1) × 2 / 3 = 10 hidden neurons.
		int nInt=((nIn+nOut)*2)/3; // hidden layer neurons
		// calcualte number of iterations based on days ahead
		int max=0; // iterations
		// With daysAhead 1 every test day is used. With 2 the last day is skipped because testDays
		// reads index cD+1. Any other value leaves max at 0, so the loop does nothing.
		if(daysAhead==1)max=daysToTest.size();
		if(daysAhead==2)max=daysToTest.size()-1;
		
		// clus needs s file
		if(algorithm==4)generateS("training_hourly_nn",1,0);
		
		// With algorithm 4, training.s was written just before this loop; it points at
		// training.arff and test.arff, which are refreshed inside the loop.
		for(int cD=0;cD<max;cD++){
			// day holds a fraction of the year; for example, 0.2 gives round(73) + 1 = 74. This
			// 1-based day number feeds cyclicDistance and the currentDay>1 check.
			int currentDay=(int)Math.round((doubleDaysTest.get(cD)*365)+1);
			System.out.println("Day:"+currentDay);
			String tQ="";			
			// Only rows dated before the current test day are trained on. The current day's rows,
			// inserted below, first become visible on the next iteration.
			tQ="SELECT "+q+" FROM training_hourly_nn WHERE data<'"+daysToTest.get(cD)+"' ORDER BY data";
			// CYCLIC
			if(cyclic==1){
				// calculate distance between all [training and test | test and test] days				
				System.out.println();
				System.out.println("Calculating distance between fixed test day ("+currentDay+"/"+daysToTest.size()+") and training data...");
					// Every training day's dist is set to its cyclic closeness to the test day, a
					// value in [0,1], so the column takes new values on every iteration. Rows are
					// matched by exact equality on their normalized day value.
					for(int tD=0;tD<trainingDays.size();tD++){
						int trainingDay=(int)Math.round((doubleDaysTraining.get(tD)*365)+1);
						double dist=cyclicDistance(currentDay,trainingDay);
						String u="UPDATE training_hourly_nn SET dist="+dist+" WHERE day="+doubleDaysTraining.get(tD);
						Main.db.insertQuery(u);
					}
					// The earlier test days, whose rows were added to training, are scored too.
					for(int fT=0;fT<cD;fT++){
						double dist=cyclicDistance(currentDay,(int)Math.round((doubleDaysTest.get(fT)*365)+1));
						Main.db.insertQuery("UPDATE training_hourly_nn SET dist="+dist+" WHERE day="+doubleDaysTest.get(fT));
					}
				System.out.println("Updating distance between fixed test day and test data...");
					// Test rows get dist 1, the same value cyclicDistance gives for identical
					// days.
					String u="UPDATE "+testTable+" SET dist=1 WHERE day="+doubleDaysTest.get(cD);
					Main.db.insertQuery(u);
			}			
			// insert previous day rows in training
			System.out.println("Adding previous day rows in training data...");
			// On day 1 nothing is added. After that, the current test day's rows are copied into
			// training, where the next iteration's tQ will include them.
			if(currentDay>1){
				String qT_add = q;
				// Added rows read irr_sensori wherever the training list names irradiamento.
				// Columns are inserted by position, so those values land in the training column of
				// that name.
				qT_add=qT_add.replace("irradiamento", "irr_sensori");
				String s="INSERT INTO training_hourly_nn ";
				// LIKE on the text form of data matches every hourly timestamp of that date.
				String s2="SELECT "+qT_add+",data FROM "+testTable+" WHERE data::text LIKE '"+daysToTest.get(cD)+"%'";				
				System.out.println(s);
				Main.db.insertQuery(s+s2);
				// For clus without cyclic distance, training.arff is extended with the previous test
				// day's rows from the second test day on instead of being rewritten. In cyclic mode
				// it is rewritten each day because dist changes.
				if(algorithm==4 && cyclic==0 && cD>0)appendRows("SELECT "+qT_add+" FROM "+testTable+" WHERE data::text LIKE '"+daysToTest.get(cD-1)+"%'");
			}
			
			// train neural network		
			System.out.println("Training and testing network...");
				
				// trainin models
				System.out.println("TRAINING:");
				System.out.println(tQ);
				// Exactly one trainer runs per day, chosen by algorithm. Each gets the layer
				// sizes, the training query, the setting and minErr.
				if(algorithm==0)Training.trainBatchRPROP(nIn,nInt,nOut,tQ,setting,minErr);
				if(algorithm==1)Training.trainBatchNeuralPSO(nIn,nInt,nOut,tQ,setting,minErr);
				if(algorithm==2)Training.trainBatchBackProp(nIn,nInt,nOut,tQ,setting,minErr);
				if(algorithm==3)Training.trainBatchLM(nIn,nInt,nOut,tQ,setting,minErr);
				// training.arff is written from tQ on the first day, and on every day in cyclic
				// mode; otherwise appendRows keeps it current.
				if(algorithm==4 && (cD==0 || cyclic==1))generateARFF(tQ,"training");
				
						
				// looping through plants
				System.out.println("Testing day "+currentDay+" for plant:");
				
				// clus test dataset
				String tClus="SELECT "+qT+" FROM "+testTable+" WHERE data::text LIKE '"+daysToTest.get(cD)+"%' ORDER BY idsito, data ASC";
				// Test rows for all plants are ordered by idsito and then data. The prediction
				// parser below pairs the output lines with idplants, which is also sorted by
				// idsito.
				System.out.println(tClus);
				
				// Neural path: each plant is tested separately on the model just trained.
				if(algorithm!=4){
					for(int plant=1;plant<idplants.length;plant++){						
						// test set		
						String t="SELECT "+qT+" FROM "+testTable+" WHERE idsito="+idplants[plant];
											
						// testDays carries the normalized day values of the tested days, one or
						// two entries depending on daysAhead, and is passed to Training.testData
						// with the plant id.
						double[] testDays=null;
						if(daysAhead==1){
							testDays=new double[1];
							testDays[0]=doubleDaysTest.get(cD);
							if(setting<100){
								t=t+" AND data::text LIKE '"+daysToTest.get(cD)+"%' ORDER BY data ASC";
							}else{
								t=t+" AND data::text LIKE '"+daysToTest.get(cD)+"%' ORDER BY data, ora ASC";
							}
						}
						if(daysAhead==2){
							testDays=new double[2];
							testDays[0]=doubleDaysTest.get(cD);
							testDays[1]=doubleDaysTest.get(cD+1);
							if(setting<100){
								t=t+" AND (data::text LIKE '"+daysToTest.get(cD)+"%' OR data::text LIKE '"+daysToTest.get(cD+1)+"%') ORDER BY data ASC";
							}else{
								t=t+" AND (data::text LIKE '"+daysToTest.get(cD)+"%' OR data::text LIKE '"+daysToTest.get(cD+1)+"%') ORDER BY data, ora ASC";
							}
						}
						
						// test the network on the dataset
						System.out.print(plant+" ");
							// The first five returned values are stored as rmse, rrmse, mape, mae
							// and r2. If the first value is NaN, no row is written for that plant
							// and day.
							double[] err=Training.testData(nIn,nOut,t,setting,run,idplants[plant],testDays);
							
							if(!Double.isNaN(err[0])){								
								// The stored plant value is the loop index, not the idsito from
								// idplants.
								String i="INSERT INTO error_nn_daily_plant (setting, irr, run, plant, day, rmse, rrmse, mape, mae, r2) VALUES ("+setting+", '"+irradiance+"', "+run+", "+plant+", "+doubleDaysTest.get(cD)+", "+err[0]+","+err[1]+","+err[2]+","+err[3]+","+err[4]+")";
								Main.db.insertQuery(i);
							}
												
					}
				}
				
				/****HANDLE CLUS TEST****/
				if(algorithm==4){
					// test model
					generateARFF(tClus,"test");
					
					// launch CLUS
					trainClus();
					
						// handle clus res						
							try (BufferedReader br = new BufferedReader(new FileReader("training.test.pred.arff"))) {
							    String line;
							    while ((line = br.readLine()) != null) {
							    	// Rows follow the @DATA line. Hourly output has one line per
							    	// plant and hour, with 19 lines per plant (hours 2 to 20) in
							    	// idplants order.
							    	if(line.equals("@DATA")){		
							    		for(int plant=1;plant<idplants.length;plant++){
								    		for(int hour=2;hour<=20;hour++){
								    			String s=br.readLine();		    		
								    			String hourS="";
								    			// Hours are zero-padded, so hour 2 yields the time
								    			// 02:00:00 appended to the test date.
								    			if(hour<10){
								    				hourS=0+String.valueOf(hour);
								    			}else{
								    				hourS=String.valueOf(hour);
								    			}
								    			
								    			// If the file ends early, the null lines that follow
								    			// are skipped instead of being parsed.
								    			if(s!=null){								    			
									    			String[] sP=  s.split(",");							    			
									    			// Field 0 is read as the measured value and field 3
									    			// as the prediction.
									    			double measured=Double.valueOf(sP[0]);
									    			double predP=Double.valueOf(sP[3]);
									    			
									    			// write to DB
									    			Main.db.insertQuery("INSERT INTO predictions_clus (setting, run, idsito, data, measured, predP) VALUES ("+setting+","+run+","+idplants[plant]+",'"+daysToTest.get(cD)+" "+hourS+":00:00',"+measured+","+predP+")");
													
									    		}
								    		}
							    		}
							    	}
							    }
							}catch (IOException e) {
								e.printStackTrace();
							}
						
							// caculate mape per distinct days
							for(int plant=1;plant<idplants.length;plant++){
								
								// For each plant, the stored predictions for this setting, run and
								// date are read back and summarised. err[3] goes to maep and
								// err[0] to rmsep.
								ResultSet rs=Main.db.selectQuery("SELECT * FROM predictions_clus WHERE setting="+setting+" AND run="+run+" AND idsito="+idplants[plant]+" AND data::text LIKE '"+daysToTest.get(cD)+"%'");
							
								ArrayList<Double> predicted=new ArrayList<Double>();
								ArrayList<Double> measured=new ArrayList<Double>();
								
								try {
									while(rs.next()){
										predicted.add(rs.getDouble("predp"));
										measured.add(rs.getDouble("measured"));
									}
									// calculate errors
									double[] err=Training.calculateErrors(predicted,measured);
									
									Main.db.insertQuery("INSERT INTO error_clus (setting, run, idsito, data, maep, rmsep) VALUES ("+setting+","+run+","+idplants[plant]+", '"+daysToTest.get(cD)+"', "+err[3]+", "+err[0]+")");
								} catch (SQLException e) {
									e.printStackTrace();
								}
								
							}
				
				}				
			System.out.println();
		}
		System.out.println();
		System.out.println();
	}
	/**************/
	/**DAILY MODEL (DAILY)***/	
	/*************/	
	public static void daily(ArrayList<String> trainFields, int setting, int cyclic){		
		// Daily counterpart of hourly. Each row holds one plant-day with 19 outputs, kwh2 to
		// kwh20, so nOut is 19 and every test day runs; there is no daysAhead parameter.
		String trainingTable="it_dataset_daily_"+run;
		String testTable="it_test_daily_"+run;
		try {
			idplants(trainingTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		System.out.println("Executing setting "+setting+"...");
		
		String q="";		
		String qT="";
		// construct query
		for(String s : trainFields){
			q=q+s+", ";
			// Unlike hourly, the suffix is kept: irradiamento7 becomes irr_pvgis_mod7 on the test
			// side.
			if(s.contains("irradiamento")){
				String sClean=s.replace("irradiamento", "");
				qT=qT+irradiance+sClean+", ";			
			}else if(s.contains("irrI")){
				String sClean=s.replace("irrI", "");
				qT=qT+irrI+sClean+", ";
			}else{
				qT=qT+s+", ";
			}			
		}
		// add daily outputs
		for(int i=2;i<=20;i++){
			// Outputs are appended after all inputs, and then the trailing comma and space are cut
			// off.
			q=q+" kwh"+i+", ";	
			qT=qT+" kwh"+i+", ";
		}
		q=q.substring(0, q.length() - 2);
		qT=qT.substring(0, qT.length() - 2);
		System.out.println(setting);
		System.out.println(q);
		System.out.println(qT);
		System.out.println();
		Main.db.insertQuery("DROP TABLE IF EXISTS training_daily_nn");
		Main.db.insertQuery("CREATE TABLE training_daily_nn AS SELECT "+q+",data FROM "+trainingTable );
		Main.db.insertQuery("ALTER TABLE training_daily_nn ADD PRIMARY KEY (idsito, data)");
		if(algorithm==4){
			Main.db.insertQuery("DELETE FROM error_clus WHERE setting="+setting);
			Main.db.insertQuery("DELETE FROM predictions_clus WHERE setting="+setting);
		}else{
			Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE setting="+setting);
			Main.db.insertQuery("DELETE FROM predictions_nn WHERE setting="+setting);
		}
		// init -> params
		ArrayList<String> trainingDays=getDays(trainingTable);
		ArrayList<String> daysToTest=getDays(testTable);		
		ArrayList<Double> doubleDaysTraining=getDoubleDays(trainingTable); 
		ArrayList<Double> doubleDaysTest=getDoubleDays(testTable); 
		int nIn=trainFields.size(); // input neurons
		int nOut=19; // output neurons
		// baseDaily has 216 names, giving (216 + 19) × 2 / 3 = 156 hidden neurons.
		int nInt=((nIn+nOut)*2)/3; // hidden layer neurons
		
		// clus needs s file
		if(algorithm==4)generateS("training_daily_nn",19,0);
		
		for(int cD=0;cD<daysToTest.size();cD++){
			String tQ="";			
			tQ="SELECT "+q+" FROM training_daily_nn WHERE data<'"+daysToTest.get(cD)+"' ORDER BY data";					
			int currentDay=(int)Math.round((doubleDaysTest.get(cD)*365)+1);
			// CYCLIC
			if(cyclic==1){
				// calculate distance between all [training and test | test and test] days				
				System.out.println();
				System.out.println("Calculating distance between fixed test day ("+currentDay+"/"+daysToTest.size()+") and training data...");
					for(int tD=0;tD<trainingDays.size();tD++){
						int trainingDay=(int)Math.round((doubleDaysTraining.get(tD)*365)+1);
						double dist=cyclicDistance(currentDay,trainingDay);						
						String u="UPDATE training_daily_nn SET dist="+dist+" WHERE day="+doubleDaysTraining.get(tD);
						Main.db.insertQuery(u);
					}
					// The earlier test days, whose rows were added to training, are scored too.
					for(int fT=0;fT<cD;fT++){
						double dist=cyclicDistance(currentDay,(int)Math.round((doubleDaysTest.get(fT)*365)+1));
						Main.db.insertQuery("UPDATE training_daily_nn SET dist="+dist+" WHERE day="+doubleDaysTest.get(fT));
					}
				System.out.println("Updating distance between fixed test day and test data...");
					String u="UPDATE "+testTable+" SET dist=1 WHERE day="+doubleDaysTest.get(cD);
					Main.db.insertQuery(u);
			}	
			
			// insert previous day rows in training
			System.out.println("Adding previous day rows in training data...");
			if(currentDay>1){
				String s="";
					// Daily rows are matched by equality on data, one row per plant for that date.
					s="INSERT INTO training_daily_nn SELECT "+q+",data FROM "+testTable+" WHERE data='"+daysToTest.get(cD)+"'";
					System.out.println(s);
					Main.db.insertQuery(s);
					if(algorithm==4 && cyclic==0 && cD>0)appendRows("SELECT "+q+" FROM "+testTable+" WHERE data='"+daysToTest.get(cD-1)+"'");
			}
			
			// train neural network
			System.out.println("Training and testing network...");
				// trainin models
				if(algorithm==0)Training.trainBatchRPROP(nIn,nInt,nOut,tQ,setting,minErr);
				if(algorithm==1)Training.trainBatchNeuralPSO(nIn,nInt,nOut,tQ,setting,minErr);
				if(algorithm==2)Training.trainBatchBackProp(nIn,nInt,nOut,tQ,setting,minErr);
				if(algorithm==3)Training.trainBatchLM(nIn,nInt,nOut,tQ,setting,minErr);
				if(algorithm==4 && (cD==0 || cyclic==1))generateARFF(tQ,"training");
				
				// looping through plants
				System.out.println("Testing day "+currentDay+" for plant:");
				
				// clus test dataset
				String tClus="SELECT "+qT+" FROM "+testTable+" WHERE data='"+daysToTest.get(cD)+"' ORDER BY idsito, data ASC";
				
				if(algorithm!=4){
				
					for(int plant=1;plant<idplants.length;plant++){						
						// test set		
						String t="SELECT "+qT+" FROM "+testTable+" WHERE idsito="+idplants[plant];
											
						double[] testDays=null;					
						
						testDays=new double[1];
						testDays[0]=doubleDaysTest.get(cD);
						t=t+" AND data='"+daysToTest.get(cD)+"' ORDER BY data ASC";
						
						// test the network on the dataset
						System.out.print(plant+" ");
							double[] err=Training.testData(nIn,nOut,t,setting,run,idplants[plant],testDays);
							
							if(!Double.isNaN(err[0])){								
								String i="INSERT INTO error_nn_daily_plant (setting, irr, run, plant, day, rmse, rrmse, mape, mae, r2) VALUES ("+setting+", '"+irradiance+"', "+run+", "+plant+", "+doubleDaysTest.get(cD)+", "+err[0]+","+err[1]+","+err[2]+","+err[3]+","+err[4]+")";
								Main.db.insertQuery(i);
							}
												
					}
				}
				
				/****HANDLE CLUS TEST****/
				if(algorithm==4){
					// test model
					generateARFF(tClus,"test");
					
					// launch CLUS
					trainClus();
					
						// handle clus res						
							try (BufferedReader br = new BufferedReader(new FileReader("training.test.pred.arff"))) {
							    String line;
							    while ((line = br.readLine()) != null) {
							    	// Daily output has one line per plant after @DATA. Its 19
							    	// measured values are fields 0 to 18, and its 19 predictions
							    	// start at field 39.
							    	if(line.equals("@DATA")){
							    		for(int plant=1;plant<idplants.length;plant++){
							    			int meaI=0;
							    			int predPI=39;
							    			String s=br.readLine();	
							    			if(s!=null){
							    				String[] sP=  s.split(",");
								    			for(int hour=2;hour<=20;hour++){
								    				String hourS="";
									    			if(hour<10){
									    				hourS=0+String.valueOf(hour);
									    			}else{
									    				hourS=String.valueOf(hour);
									    			}	
									    			double measured=Double.valueOf(sP[meaI]);
									    			double predP=Double.valueOf(sP[predPI]);
									    			
									    			// write to DB
									    			Main.db.insertQuery("INSERT INTO predictions_clus (setting, run, idsito, data, measured, predP) VALUES ("+setting+","+run+","+idplants[plant]+",'"+daysToTest.get(cD)+" "+hourS+":00:00',"+measured+","+predP+")");
									    			// Both indexes advance together: kwh2's measurement
									    			// pairs with field 39, kwh3's with field 40, and so
									    			// on up to field 57 for hour 20.
									    			meaI++; predPI++;
								    			}
							    			}
							    		}						    		
							    	}
							    }
							}catch (IOException e) {
								e.printStackTrace();
							}
						
							// caculate mape per distinct days
							for(int plant=1;plant<idplants.length;plant++){
								
								ResultSet rs=Main.db.selectQuery("SELECT * FROM predictions_clus WHERE setting="+setting+" AND run="+run+" AND idsito="+idplants[plant]+" AND data::text LIKE '"+daysToTest.get(cD)+"%'");
							
								ArrayList<Double> predicted=new ArrayList<Double>();
								ArrayList<Double> measured=new ArrayList<Double>();
								
								try {
									while(rs.next()){
										predicted.add(rs.getDouble("predp"));
										measured.add(rs.getDouble("measured"));
									}
									// calculate errors
									double[] err=Training.calculateErrors(predicted,measured);
									
									Main.db.insertQuery("INSERT INTO error_clus (setting, run, idsito, data, maep, rmsep) VALUES ("+setting+","+run+","+idplants[plant]+", '"+daysToTest.get(cD)+"', "+err[3]+", "+err[0]+")");
								} catch (SQLException e) {
									e.printStackTrace();
								}
								
							}
				
				}			
				
			System.out.println();
		}
		System.out.println();
		System.out.println();
	}	
	
	
	/**********/
	/**48H**/
	/*********/	
	public static void h48(ArrayList<String> trainFields, int setting, int cyclic){
		// 48-hour runner over the fixed h48_dataset and h48_test tables, which are not suffixed by
		// run. Each row spans two consecutive days, so nOut is 38 (19 hours × 2). The loop stops
		// one day before the end because the second test day is read at cD+1. There is no clus
		// branch here, and predictions are cleared from predictions_nn_h48.
		String trainingTable="h48_dataset";
		String testTable="h48_test";
		
		ArrayList<Double> doubleDaysTraining=getDoubleDays(trainingTable); 
		ArrayList<Double> doubleDaysTest=getDoubleDays(testTable); 
		ArrayList<String> trainingDays=getDays(trainingTable);
		ArrayList<String> daysToTest=getDays(testTable);
		try {
			idplants(trainingTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		System.out.println("Executing setting "+setting+"...");
		
		String q="";		
		String qT="";
		// construct query
		for(String s : trainFields){
			q=q+s+", ";
			if(s.contains("irradiamento")){
				String sClean=s.replace("irradiamento", "");
				qT=qT+irradiance+sClean+", ";			
			}else if(s.contains("irrI")){
				String sClean=s.replace("irrI", "");
				qT=qT+irrI+sClean+", ";
			}else{
				qT=qT+s+", ";
			}			
		}
		// add daily outputs (2 days)
		for(int i=2;i<=20;i++){
			q=q+" kwh"+i+", ";	
			qT=qT+" kwh"+i+", ";
		}
		// Second-day outputs kwh2_2 to kwh20_2 follow, so the last 38 names of q are the outputs.
		for(int i=2;i<=20;i++){
			q=q+" kwh"+i+"_2, ";	
			qT=qT+" kwh"+i+"_2, ";
		}
		q=q.substring(0, q.length() - 2);
		qT=qT.substring(0, qT.length() - 2);
		
		/* generate training table */
		Main.db.insertQuery("DROP TABLE IF EXISTS training_48h_nn");
		// Below setting 100, an extra day column is copied. The settings run from execute are 320
		// and above, and their lists already include day.
		if(setting<100){
			Main.db.insertQuery("CREATE TABLE training_48h_nn AS SELECT "+q+",day,data FROM "+trainingTable);
		}else{
			Main.db.insertQuery("CREATE TABLE training_48h_nn AS SELECT "+q+",data FROM "+trainingTable);
		}
		Main.db.insertQuery("DELETE FROM error_nn_daily_plant WHERE setting="+setting);
		Main.db.insertQuery("DELETE FROM predictions_nn_h48 WHERE setting="+setting);
		
		// init -> params
		int nIn=trainFields.size(); // input neurons
		int nOut=38; // output neurons
		// base48hC has 428 names, giving (428 + 38) × 2 / 3 = 310 hidden neurons.
		int nInt=((nIn+nOut)*2)/3; // hidden layer neurons
		
		for(int cD=0;cD<daysToTest.size()-1;cD++){
			int currentDay=(int)Math.round((doubleDaysTest.get(cD)*365)+1);
			String tQ="";	
			tQ="SELECT "+q+" FROM training_48h_nn WHERE data<'"+daysToTest.get(cD)+"' ORDER BY data";
				
			// CYCLIC	
			if(cyclic==1){
				// calculate distance between all [training and test | test and test] days				
				System.out.println();
				System.out.println("Calculating distance between fixed test day ("+currentDay+"/"+daysToTest.size()+") and training data...");
					// Each training day is paired with the following one. dist scores the first
					// day against the test day, and dist_2 scores trainingDay + 1 on rows whose
					// day_2 equals the next entry; that is why the loop stops at size − 1.
					for(int tD=0;tD<trainingDays.size()-1;tD++){
						// based on first day
						int trainingDay=(int)Math.round((doubleDaysTraining.get(tD)*365)+1);
						double dist=cyclicDistance(currentDay,trainingDay);
						String u="UPDATE training_48h_nn SET dist="+dist+" WHERE day="+doubleDaysTraining.get(tD);
						Main.db.insertQuery(u);
						// based on second day (+1)
						double dist2=cyclicDistance(currentDay,(trainingDay+1));
						u="UPDATE training_48h_nn SET dist_2="+dist2+" WHERE day_2="+doubleDaysTraining.get(tD+1);
						Main.db.insertQuery(u);
					}
					// The earlier test days, whose rows were added to training, are scored too.
					for(int fT=0;fT<cD;fT++){
						int testDay=(int)Math.round((doubleDaysTest.get(fT)*365)+1);
						Main.db.insertQuery("UPDATE training_48h_nn SET dist="+cyclicDistance(currentDay,testDay)
								+", dist_2="+cyclicDistance(currentDay,testDay+1)+" WHERE day="+doubleDaysTest.get(fT));
					}
				System.out.println("Updating distance between fixed test day and test data...");
					String u="UPDATE "+testTable+" SET dist=1 WHERE day="+doubleDaysTest.get(cD);
					Main.db.insertQuery(u);
			}
			// insert previous day rows in training
			System.out.println("Adding previous day rows in training data...");
			// Test rows are added to training by their normalized day value, not by date as in
			// hourly and daily.
			if(currentDay>1){
				String s="";
				if(setting<100){
					s="INSERT INTO training_48h_nn SELECT "+q+",day,data FROM "+testTable+" WHERE day="+doubleDaysTest.get(cD);
				}else{
					s="INSERT INTO training_48h_nn SELECT "+q+",data FROM "+testTable+" WHERE day="+doubleDaysTest.get(cD);
				}		
				Main.db.insertQuery(s);
			}
			
			
			// train neural network
			System.out.println("Training and testing network...");
				// trainin models
				if(algorithm==0)Training.trainBatchRPROP(nIn,nInt,nOut,tQ,setting,minErr);
				if(algorithm==1)Training.trainBatchNeuralPSO(nIn,nInt,nOut,tQ,setting,minErr);
				if(algorithm==2)Training.trainBatchBackProp(nIn,nInt,nOut,tQ,setting,minErr);
				if(algorithm==3)Training.trainBatchLM(nIn,nInt,nOut,tQ,setting,minErr);
				
				// looping through plants
				System.out.println("Testing day "+currentDay+" for plant:");
				
				for(int plant=1;plant<idplants.length;plant++){						
					// test set		
					String t="SELECT "+qT+" FROM "+testTable+" WHERE idsito="+idplants[plant];				
										
					double[] testDays=null;
					// testDays holds both days of the window, while the query selects only the
					// rows whose day is the first one.
					testDays=new double[2];
					testDays[0]=doubleDaysTest.get(cD);
					testDays[1]=doubleDaysTest.get(cD+1);
					t=t+" AND day="+doubleDaysTest.get(cD)+" ORDER BY day ASC";		
					
					// test the network on the dataset
					System.out.print(plant+" ");
						double[] err=Training.testData(nIn,nOut,t,setting,run,idplants[plant],testDays);
						
						if(!Double.isNaN(err[0])){								
							String i="INSERT INTO error_nn_daily_plant (setting, irr, run, plant, day, rmse, rrmse, mape, mae, r2) VALUES ("+setting+", '"+irradiance+"', "+run+", "+plant+", "+doubleDaysTest.get(cD)+", "+err[0]+","+err[1]+","+err[2]+","+err[3]+","+err[4]+")";
							Main.db.insertQuery(i);
						}
				}
			System.out.println();
		}
		System.out.println();
		System.out.println();
	}		
	
	// get all days in table.
	public static ArrayList<String> getDays(String t){
		// Returns each distinct date in ascending order. The cast column keeps the name data, so
		// it is read by that label. On an SQL error, the dates read so far are returned.
		ArrayList<String> out=new ArrayList<String>();
		String d="SELECT DISTINCT data::date FROM "+t+" ORDER BY data ASC";
		ResultSet rs=Main.db.selectQuery(d);
		try {
			while(rs.next()){
				String data=rs.getString("data");
				out.add(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return out;
	}
	// get all distinct day values in table (normalized day of year).
	public static ArrayList<Double> getDoubleDays(String t){
		// Returns distinct day values ordered by anno and then day, so a span that crosses a year
		// stays in time order. A value that occurs in two years appears twice.
		ArrayList<Double> out=new ArrayList<Double>();
		String d="SELECT DISTINCT anno,day FROM "+t+" ORDER BY anno,day ASC";
		ResultSet rs=Main.db.selectQuery(d);
		try {
			while(rs.next()){
				double day=rs.getDouble("day");
				out.add(day);				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return out;
	}
	
	// set array of idplants
	public static void idplants(String table) throws SQLException{
		// Leaves out the idsito value 0.175 and stores the rest from index 1 in ascending order.
		// More than maxplant remaining ids would write past the array end and throw
		// ArrayIndexOutOfBoundsException.
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idsito) FROM "+table+" WHERE idsito<>0.175 ORDER BY idsito");
		int i=1;
		while(rs.next()){
			idplants[i]=rs.getDouble("idsito");
			i++;
		}
	}

	
	/**
	 * Returns the closeness of two 1-based day numbers on a 366-day cycle: 1 for the same day,
	 * falling linearly to 0 at 183 days apart. For example, days 10 and 360 swap to 360 and 10;
	 * dist1 = 350 and dist2 = |−360 + 10 + 366| = 16. Since 16 is shorter, the result is 1 −
	 * 16/183 ≈ 0.913.
	 */
	public static double cyclicDistance(int d1, int d2){
		// put the smaller day on the right
		if(d1<d2){
	        int d1_t = d1;
	        d1 = d2;
	        d2 = d1_t;
	    }
		
		// dist1 is the direct gap and dist2 the gap going round the year end. Because d1 ≥ d2
		// after the swap, dist2 = 366 − dist1.
		double dist1=Math.abs(d1-d2);
		double dist2=Math.abs(-1*d1+d2+366);
		
		// The modulo turns a gap of exactly 366 into 0. Equal days give dist1 = 0 and dist2 = 366,
		// which becomes 0, so either branch yields 1.
		double mod1=dist1%366.0;
		double mod2=dist2%366.0;
		
		// normalize the shorter way around the year; closer days get values near 1
		double min=0.0;
		// 183 is half of 366 and the largest value the shorter gap can take. Days 1 and 184 give
		// 183 both ways and a result of 0.
		double max=183.0;
		double n=0.0;
		if(mod1<mod2){
			n=(mod1-min)/(max-min);
			n=1-n;
		}else{
			n=(mod2-min)/(max-min);
			n=1-n;
		}
		
		return n;		
	}
		
	/**
	 * Appends the rows of query q to training.arff without touching its header. Each row is
	 * written as comma-separated fields, with nulls as 0 and CRLF line endings. The query's
	 * columns must match the attributes that generateARFF already declared in the file.
	 */
	public static void appendRows( String q){
		
		File fout = new File("training.arff");
		FileWriter fstream;
		try {
			// The true flag opens training.arff for appending; if the file does not exist, it is
			// created without a header.
			fstream = new FileWriter(fout,true);
			BufferedWriter out = new BufferedWriter(fstream);
			
			ResultSet rs=Main.db.selectQuery(q);			
			
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			
		
			while (rs.next()) {
				String row="";
				for (int i = 1; i < columnCount + 1; i++ ) {
					String field=rs.getString(i);
					if(field==null)field="0";
					row=row+field+",";					
			    }
				// Drops the trailing comma after the last field.
				row=row.substring(0, row.length() - 1);
				row=row+"\r\n";
				out.write(row);
			}
			rs.close();
			out.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {			
			e.printStackTrace();
		}	
	}
	
	/**
	 * Writes the clus settings file: training.s, or test.s when tF is 1. The file names
	 * training.arff as training data and test.arff as the test set, and takes the target
	 * attributes from the column count of table t. Table t must already exist, so callers write
	 * this file after creating the scratch table.
	 */
	public static void generateS(String t, int out, int tF){
			
			try {
				String fileName="";
				if(tF==1){
					fileName="test.s";
				}else{
					fileName="training.s";
				}
				File fout = new File(fileName);
				FileOutputStream fos = new FileOutputStream(fout); 
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
				String row="";
				bw.write("[General]"+"\r\n");
				bw.write("Verbose = 0"+"\r\n");
				bw.write(""+"\r\n");
				bw.write("[Data]"+"\r\n");
				bw.write("File = training.arff"+"\r\n");
				bw.write("TestSet = test.arff"+"\r\n");
				bw.write(""+"\r\n");
				bw.write("[Attributes]"+"\r\n");
				// Only the metadata of this query is used.
				ResultSet rs=Main.db.selectQuery("SELECT * FROM "+t+" LIMIT 5");			
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				
				// The scratch tables end with data, which the ARFF files leave out. After the
				// decrement, columnCount is the 1-based position of the last target. For setting
				// 1, 14 inputs + kwh + data = 16 columns, so Target = 15.
				columnCount--; // class is always last
				
				if(out==1){
					bw.write("Target = "+columnCount+"\r\n");
				}
				
				if(out==19){
					// With 19 outputs, the targets are the last 19 of those columns. For example,
					// 3 inputs give 23 columns, 22 after the decrement, and the line Target =
					// 4-5-…-22. Other out values write no Target line.
					int firstT=columnCount-(out-1);
					int lastT=columnCount;
					String target="";
					for(int c=firstT;c<=lastT;c++){
						target=target+c+"-";
					}
					target=target.substring(0, target.length() - 1);
					bw.write("Target = "+target+"\r\n");
				}
				bw.write(""+"\r\n");
				bw.write("[Tree]"+"\r\n");
				bw.write("Heuristic = VarianceReduction"+"\r\n");
				bw.write(""+"\r\n");
				bw.write("[Output]"+"\r\n");
				bw.write("AllFoldErrors = Yes"+"\r\n");
				bw.write("AllFoldModels = No"+"\r\n");
				bw.write("WritePredictions = Test"+"\r\n");
				rs.close();			
				bw.close();
			} catch (SQLException e) {			
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
	
	/**
	 * Writes r.arff (training.arff or test.arff) from query q, overwriting any earlier file. It
	 * declares one numeric attribute per result column in query order, then writes every row as
	 * comma-separated values with nulls as 0.
	 */
	public static void generateARFF(String q, String r){
		
		try {
			File fout = new File(r+".arff");
			FileOutputStream fos = new FileOutputStream(fout); 
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
			String row="";
			bw.write("@relation '"+r+"'"+"\r\n");
			bw.write(""+"\r\n");
			
			ResultSet rs=Main.db.selectQuery(q);			
			
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			for(int i=1;i<columnCount+1;i++){
				String name=rsmd.getColumnName(i);
				// Test queries read irr_pvgis_mod where training reads irradiamento. Renaming it,
				// with any hour suffix, gives both files the same attribute names.
				if(name.equals("irr_pvgis_mod"))name="irradiamento";
				if(name.contains("irr_pvgis_mod"))name=name.replace("irr_pvgis_mod", "irradiamento");
				bw.write("@attribute "+name+" numeric"+"\r\n");
			}
			bw.write(""+"\r\n");
			bw.write("@data"+"\r\n");
			
			while (rs.next()) {
				row="";
				for (int i = 1; i < columnCount + 1; i++ ) {
					String field=rs.getString(i);
					if(field==null)field="0";
					row=row+field+",";
				}
				row=row.substring(0, row.length() - 1);
				row=row+"\r\n";
				bw.write(row);
			}
			rs.close();			
			bw.close();
		} catch (SQLException e) {			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public static void testClus(){
		// Runs clus.jar in test mode on training.model with test.s and waits for it to exit.
		ProcessBuilder pb=new ProcessBuilder("java","-jar","clus.jar","-test","training.model","test.s");
		// The error stream joins the output stream, which is drained below.
		pb.redirectErrorStream(true);
		 try {
			Process p=pb.start();
			
			// drain process output
			LogStreamReader lsr = new LogStreamReader(p.getInputStream());
			// Standard output is drained on a separate thread so that the child cannot stall on a
			// full pipe while waitFor blocks.
			Thread thread = new Thread( lsr, "LogStreamReader");
            thread.start();
            
			p.waitFor();		
			int exitVal = p.exitValue();
			System.out.println("Clus training finished: "+exitVal);
			p.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Runs clus.jar on training.s in the working directory and blocks until it exits. hourly and
	 * daily then read training.test.pred.arff, so this call must finish before that read. The exit
	 * code is only printed.
	 */
	public static void trainClus(){
		ProcessBuilder pb=new ProcessBuilder("java","-jar","clus.jar","training.s");
		// The error stream joins the output stream, which is drained below.
		pb.redirectErrorStream(true);
		 try {
				Process p=pb.start();
				
				// drain process output
				LogStreamReader lsr = new LogStreamReader(p.getInputStream());
				Thread thread = new Thread( lsr, "LogStreamReader");
	            thread.start();
	            
				p.waitFor();		
				int exitVal = p.exitValue();
				System.out.println("Clus training finished: "+exitVal);				
				p.destroy();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}
				
	}
	
	/**
	 * Reads a child process's standard output to the end and discards it, then closes the reader.
	 */
	static class LogStreamReader implements Runnable {

		   private BufferedReader reader;

		   public LogStreamReader( InputStream is ) {
		      this.reader = new BufferedReader( new InputStreamReader(is));
		   }

		   @Override
		   public void run() {
		      try {
		         // Lines are read until end of stream, which comes when the child process closes
		         // its output.
		         String line = reader.readLine();
		         while ( line != null ) {
		            line = reader.readLine();
		         }
		         reader.close();
		      } catch (IOException ex) {
		         ex.printStackTrace();
		      }
		   }
		}
}
