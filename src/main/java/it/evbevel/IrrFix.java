/*
 * Builds test_ora_pvgis as a copy of the 2014 normalized hourly rows, then overwrites its
 * irradiamento with min-max normalized readings from irradiance_hour for idhostirr 1. Site ids and
 * irradiance are scaled with bounds from min_max, so the update can match the normalized idsito
 * stored in the copy. Any SQLException ends the run silently, without the closing message.
 */
package it.evbevel;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IrrFix {

	public static void main(String[] args) {
		try {
			Main.loadDB(0);
		
			System.out.println("Creating test set (PVGIS)");
			
			String delete ="DROP TABLE IF EXISTS test_ora_pvgis";
			Main.db.insertQuery(delete);
		
			String create = "CREATE TABLE test_ora_pvgis AS (SELECT * FROM info_ambientali_orarie_normalizzate where anno=2014)";
			Main.db.insertQuery(create);
			
			String select = "SELECT min,max FROM min_max where attributo='idsito'";
			ResultSet rs = Main.db.selectQuery(select);
			// Assumes min_max holds a row for each attribute; the single row's min and max are
			// read as ints.
			rs.next();
			int idsito_min = rs.getInt("min");
			int idsito_max = rs.getInt("max");
			
			select = "SELECT min,max FROM min_max where attributo='irradiamento'";
			rs = Main.db.selectQuery(select);
			rs.next();
			double irradiamento_min = rs.getDouble("min");
			double irradiamento_max = rs.getDouble("max");
									
			
			select = "SELECT idplant, tstamp, g FROM irradiance_hour where tstamp like '2014-% %:%:%' and idhostirr=1 order by idplant,tstamp";
			rs = Main.db.selectQuery(select);
			
			while(rs.next()){
				double idplant = rs.getInt("idplant");
				String tstamp = rs.getString("tstamp");
				String aa_mm = tstamp.substring(0, 7);
				String hh = tstamp.substring(11, 13);
				System.out.println(aa_mm+"  "+hh);
				double g = rs.getDouble("g");
				// Min-max scaling: with idsito bounds 1 and 41, plant 21 becomes (21-1)/40 = 0.5.
				double idplant_normalizzato = (idplant - idsito_min)/(idsito_max - idsito_min);
				double g_normalizzato = (g - irradiamento_min)/(irradiamento_max - irradiamento_min);
				System.out.println(idplant_normalizzato);
				System.out.println(g_normalizzato);
				
				// The pattern matches every row of that site in the same year-month with hh in the
				// hour position. One reading can therefore update many rows, and later readings in
				// idplant, tstamp order overwrite earlier ones.
				String update = "UPDATE test_ora_pvgis SET irradiamento="+g_normalizzato+" WHERE idsito="+idplant_normalizzato+" and data::text like '"+aa_mm+"-% "+hh+":%:%'";
				Main.db.insertQuery(update);
			}
		
			rs.close();
			
			System.out.println("Test set creation finished (PVGIS)");
		} catch (SQLException e) {
		}
	}

}
