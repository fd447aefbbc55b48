/*
 * Replaces every NULL with 0 in every column of 18 tables: two nrel tables plus four it tables for
 * each suffix from 2 to 5. Column names come from the metadata of a LIMIT 5 query, and then one
 * UPDATE runs per column.
 */
package it.evbevel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

public class FixNull {
public static void main(String[] args) {
		
		Main.loadDB(0);
		
		ArrayList<String> tables = new ArrayList<String>();
		
		tables.add("nrel_dataset_hourly");
		tables.add("nrel_dataset_daily");
		
		for(int i=2; i<=5; i++){
			tables.add("it_dataset_hourly_"+i);
			tables.add("it_dataset_daily_"+i);
			tables.add("it_test_daily_"+i);
			tables.add("it_test_hourly_"+i);
		}
		
		for(String t: tables){
			ResultSet rs = Main.db.selectQuery("SELECT * FROM "+t+" LIMIT 5");
			
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();

				// JDBC numbers columns from 1, so the loop runs from 1 to columnCount.
				for(int i = 1; i < columnCount+1; i++){
					String name = rsmd.getColumnName(i);
					Main.db.insertQuery("UPDATE "+t+" SET "+name+"=0 WHERE "+name+" IS NULL");
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
		}
	}
}
