/*
 * Rebuilds three hourly tables so that each row's previous-value columns hold the readings of the
 * same site exactly 24 hours earlier. Each rebuild is a self-join into a new _fixed table. The old
 * columns are then dropped and the joined ones renamed into their place. All statements go through
 * the shared Main.db instance.
 */
package it.evbevel;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FixKwhPrev {

	public static int maxplant = 48;
	/**
	 * Index 0 is never filled and stays 0.0; ids go into slots 1 to 48, so a 49th distinct id
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static double[] idplants = new double[maxplant+1];
	
	public static void idplants() throws SQLException{
		
		ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idplant) FROM nrel_dataset_hourly ORDER BY idplant");
		int i = 1;
		while(rs.next()){
			idplants[i] = rs.getDouble("idplant");
			i++;
		}
	}
	
	public static void main(String[] args) {
		
		Main.loadDB(0);
		
		// This is an inner self-join. A row for plant 5 at 13:00 takes power and power_previ from
		// plant 5's row at 13:00 the day before, and rows with no such earlier row are left out of
		// the new table.
		Main.db.insertQuery("CREATE TABLE nrel_dataset_hourly_fixed AS "
				+ "SELECT i1.*, i2.power AS power_new, i2.power_previ AS power_previ_new "
				+ "FROM nrel_dataset_hourly i1, nrel_dataset_hourly i2 "
				+ "WHERE (i2.tstamp2= i1.tstamp2::timestamp-interval '24 hours' "
				+ "AND i1.idplant=i2.idplant)");
		
		// The old columns must be dropped before the renames, or the new names would collide with
		// columns that still exist.
		Main.db.insertQuery("ALTER TABLE nrel_dataset_hourly_fixed "
				+ "DROP COLUMN power_prev, "
				+ "DROP COLUMN power_previ");
		
		Main.db.insertQuery("ALTER TABLE nrel_dataset_hourly_fixed "
				+ "RENAME COLUMN power_new TO power_prev");
		
		Main.db.insertQuery("ALTER TABLE nrel_dataset_hourly_fixed "
				+ "RENAME COLUMN power_previ_new TO power_previ");
		
		
		Main.db.insertQuery("CREATE TABLE it_dataset_hourly_fixed AS "
				+ "SELECT i1.*, i2.kwh AS kwh_new, i2.kwh_previ AS kwh_previ_new "
				+ "FROM it_dataset_hourly i1, it_dataset_hourly i2 "
				+ "WHERE (i2.data= i1.data::timestamp-interval '24 hours' "
				+ "AND i1.idsito=i2.idsito)");
		
		Main.db.insertQuery("ALTER TABLE it_dataset_hourly_fixed "
				+ "DROP COLUMN kwh_prev, "
				+ "DROP COLUMN kwh_previ");
		
		Main.db.insertQuery("ALTER TABLE it_dataset_hourly_fixed "
				+ "RENAME COLUMN kwh_new TO kwh_prev");
		
		Main.db.insertQuery("ALTER TABLE it_dataset_hourly_fixed "
				+ "RENAME COLUMN kwh_previ_new TO kwh_previ");
		
		
		Main.db.insertQuery("CREATE TABLE it_test_hourly_fixed AS "
				+ "SELECT i1.*, i2.kwh AS kwh_new, i2.kwh_previ AS kwh_previ_new "
				+ "FROM it_test_hourly i1, it_test_hourly i2 "
				+ "WHERE (i2.data= i1.data::timestamp-interval '24 hours' "
				+ "AND i1.idsito=i2.idsito)");
		
		Main.db.insertQuery("ALTER TABLE it_test_hourly_fixed "
				+ "DROP COLUMN kwh_prev, "
				+ "DROP COLUMN kwh_previ");
		
		Main.db.insertQuery("ALTER TABLE it_test_hourly_fixed "
				+ "RENAME COLUMN kwh_new TO kwh_prev");
		
		Main.db.insertQuery("ALTER TABLE it_test_hourly_fixed "
				+ "RENAME COLUMN kwh_previ_new TO kwh_previ");
		
		
		
	}

}
