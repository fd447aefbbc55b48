/*
 * Loads hourly power, current and voltage readings per inverter for each active plant into the
 * info_inverter table, then cleans and rescales them through the shared Main.db connection, so
 * Main.loadDB must run before any method here. da_csv_to_db averages the sub-hour samples of one
 * spreadsheet or CSV file into one row per inverter per hour. inserisci_identificativo_inverter
 * numbers the inverters, and correggi_ore_mancanti_per_inverter fills missing hours with monthly
 * averages. execute copies the raw table, replaces outliers field by field and min-max normalises
 * the copy. The remaining methods derive neighbour-weighted z-score products and join the inverter
 * data onto an hourly dataset.
 */
package it.evbevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jxl.Cell;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Holds no state of its own: every method is static and shares the Main.db connection, and the
 * order of the stages is set only by which method calls which.
 */
public class PreProcessingInverter {
	
	/**
	 * Opens the database with Main.loadDB(0) and then runs execute. Each checked exception is
	 * printed and swallowed, so the program ends normally even when a stage fails partway.
	 */
	public static void main(String[] args){
		try {
			Main.loadDB(0);
			execute();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the corrected table from the raw one, runs the outlier pass on each measured field,
	 * and then normalises. The order matters: correggi_outlier updates t1 in place, and normalizza
	 * reads info_inverter_corrette, so normalising first would use uncorrected values.
	 */
	public static void execute() throws SQLException, BiffException, IOException, ParseException, InterruptedException {

		/* Invertes table creation and processing */
		String t1 = "info_inverter_corrette";
		String t2 = "info_inverter";
		
		// Dropping and re-copying first means each run starts from the raw readings, and the raw
		// info_inverter table is never changed by the corrections.
		Main.db.insertQuery("DROP TABLE IF EXISTS " + t1);
		Main.db.insertQuery("CREATE TABLE " + t1 + " AS (SELECT * FROM " +  t2 + ")");
		
		// The passes run one field at a time. Each UPDATE touches only its own column, so the
		// order of the three calls does not change the result.
		correggi_outlier(t1, t2, "power_inv");
		correggi_outlier(t1, t2, "current_inv");
		correggi_outlier(t1, t2, "voltage_inv");
		
		normalizza();
	}

	/**
	 * Adds nro_inv and numbers the inverters by walking the rows in id order. A row with the same
	 * ora value as the row before it counts as the next inverter of the same hour; any other value
	 * restarts at 1. Example: rows with ora 02:00:00, 02:00:00, 03:00:00 get 1, 2, 1. The table
	 * needs id and ora columns, and the ADD COLUMN has no IF NOT EXISTS.
	 */
	public static void inserisci_identificativo_inverter() throws SQLException {
		// Viene creata una colonna contenente il numero dell'inverter per ogni sito
		String alter = "ALTER TABLE info_inverter ADD COLUMN nro_inv integer";
		Main.db.insertQuery(alter);
		String select = "SELECT id,idsito,ora FROM info_inverter order by id";
		ResultSet rs = Main.db.selectQuery(select);
		// Seeding orainiziale with 02:00:00 still gives the first row the number 1. If its hour
		// matches, cont++ moves 0 to 1; otherwise the else branch sets 1.
		String orainiziale = "02:00:00";
		int cont = 0;
		while (rs.next()) {
			int id = rs.getInt("id");
			int idsito = rs.getInt("idsito");
			String ora = rs.getString("ora");
			// Stessa ora della riga precedente: inverter successivo dello stesso sito
			if (ora.equals(orainiziale)) {
				cont++;
				System.out.println(idsito + " " + ora + " " + cont);
				// Each row is updated on its own, keyed by id, so the statement count equals the
				// row count.
				String update = "UPDATE info_inverter SET nro_inv=" + cont + " WHERE id=" + id;
				Main.db.insertQuery(update);
				// Altrimenti si riparte dall'INVERTER 1
			} else {
				orainiziale = ora;
				cont = 1;
				System.out.println(idsito + " " + ora + " " + cont);
				String update = "UPDATE info_inverter SET nro_inv=" + cont + " WHERE id=" + id;
				Main.db.insertQuery(update);
			}
		}
	}

	/* Populate info_inverter */
	public static void inserisci_in_db_info_inverter() throws BiffException, IOException, SQLException, ParseException {
		// Recreates info_inverter empty, so any earlier load is lost. For each active plant it
		// then tries three consecutive years of files. The .xls file is preferred; the .csv file
		// is tried only when no .xls exists for that plant and year. A year with neither file is
		// skipped silently.
		String d = "DROP TABLE IF EXISTS info_inverter";
		Main.db.insertQuery(d);
		
		Main.db.insertQuery("CREATE TABLE info_inverter (idsito integer, data timestamp without time zone, power_inv integer, current_inv integer, voltage_inv integer)");
		// anno is the first year tried. It is reset at the end of each plant so every plant scans
		// the same three years.
		int anno = 2012;

		ResultSet rs = Main.db.selectQuery("SELECT idplant,plantname FROM plant WHERE active=1 order by idplant");
		while (rs.next()) {
			int idplant = rs.getInt("idplant");
			String plantname = rs.getString("plantname");
			System.out.println(idplant + " " + plantname);

			for (int i = 0; i < 3; i++) {
				// The file name is built from plantname exactly as stored in the plant table, so
				// it must match the file on disk character for character.
				String file = "C:/Users/user/Desktop/dati_impianti/" + plantname + "_" + anno + ".xls";
				File f = new File(file);
				if (f.exists()) {
					System.out.println(file);
					da_csv_to_db(file, idplant, "xls");
				} else {
					file = "C:/Users/user/Desktop/dati_impianti/" + plantname + "_" + anno + ".csv";
					f = new File(file);
					if (f.exists()) {
						System.out.println(file);
						da_csv_to_db(file, idplant, "csv");
					}
				}
				anno++;
			}
			anno = 2012;
		}
	}

	/* DA CSV A DB (Invertes) */
	public static void da_csv_to_db(String file, int idplant, String formato) throws SQLException, BiffException, IOException, ParseException {
		
		// Turns the samples of one file into hourly averages, with one accumulator per inverter
		// and per measure. Rows are grouped by their two-digit hour. When the hour changes, the
		// finished group is averaged and inserted, and the accumulators restart from the current
		// row. The inverter count comes from the column count: 13 or 16 columns for xls, 14 or 17
		// for CSV, meaning two or three inverters. Any other column count inserts nothing.
		int totpower1 = 0, totcurrent1 = 0, totvoltage1 = 0, totpower2 = 0, totcurrent2 = 0, totvoltage2 = 0, totpower3 = 0, totcurrent3 = 0, totvoltage3 = 0;
		// cont is a double, so totpower1 / cont is a floating division and Math.round gives the
		// nearest integer. Example: a total of 25 over 2 samples gives 12.5, which is stored as
		// 13.
		double cont = 0;
		// startora holds the two-digit hour of the group being summed, and the first group is
		// expected to be hour 02.
		String  startora = "02";
		// Day of the previous sample, to which a finished hour group belongs; the first sample
		// sets it.
		String giorno = "";
		int numeroColonne = 0;
		int power1C, power2C, power3C, current1C, current2C, current3C, voltage1C, voltage2C, voltage3C;
		// The readings start at 0 and keep their values across rows. In a two-inverter file the
		// third-inverter values therefore stay 0.
		power1C = power2C = power3C = current1C = current2C = current3C = voltage1C = voltage2C = voltage3C = 0;

		Date data_rilevazioneC = null;
		if (formato.contains("xls")) {
			// Get the workbook instance for Excel file
			Workbook workbook = Workbook.getWorkbook(new File(file));
			Sheet sheet = workbook.getSheet(0);
			numeroColonne = sheet.getColumns();
			int numeroRighe = sheet.getRows();
			// Rows 0 and 1 are skipped as headers. Column 0 must be a date cell and column 1 a
			// number cell; any other cell type makes the cast throw ClassCastException.
			for (int riga = 2; riga < numeroRighe; riga++) {
				Cell data_rilevazione = sheet.getCell(0, riga);
				DateCell dc = (DateCell) data_rilevazione;
				data_rilevazioneC = dc.getDate();

				Cell mese = sheet.getCell(1, riga);
				NumberCell nc = (NumberCell) mese;
				int meseC = (int) nc.getValue();
				
				// IMPIANTI CON 2 INVERTERS
				if (numeroColonne == 13) {
					Cell power_inv_1 = sheet.getCell(3, riga);
					nc = (NumberCell) power_inv_1;
					power1C = (int) nc.getValue();

					Cell power_inv_2 = sheet.getCell(4, riga);
					nc = (NumberCell) power_inv_2;
					power2C = (int) nc.getValue();
					
					Cell current_inv_1 = sheet.getCell(5, riga);
					nc = (NumberCell) current_inv_1;
					current1C = (int) nc.getValue();

					Cell current_inv_2 = sheet.getCell(6, riga);
					nc = (NumberCell) current_inv_2;
					current2C = (int) nc.getValue();
					
					Cell voltage_inv_1 = sheet.getCell(7, riga);
					nc = (NumberCell) voltage_inv_1;
					voltage1C = (int) nc.getValue();

					Cell voltage_inv_2 = sheet.getCell(8, riga);
					nc = (NumberCell) voltage_inv_2;
					voltage2C = (int) nc.getValue();
				}
				
				// IMPIANTI CON 3 INVERTERS
				if (numeroColonne == 16) {
					// Powers
					Cell power_inv_1 = sheet.getCell(3, riga);
					// Layout for 16 columns: power of inverters 1–3 in columns 3–5, current in
					// 6–8, voltage in 9–11.
					nc = (NumberCell) power_inv_1;
					power1C = (int) nc.getValue();

					Cell power_inv_2 = sheet.getCell(4, riga);
					nc = (NumberCell) power_inv_2;
					power2C = (int) nc.getValue();

					Cell power_inv_3 = sheet.getCell(5, riga);
					nc = (NumberCell) power_inv_3;
					power3C = (int) nc.getValue();

					// Current
					Cell current_inv_1 = sheet.getCell(6, riga);
					nc = (NumberCell) current_inv_1;
					current1C = (int) nc.getValue();
					
					Cell current_inv_2 = sheet.getCell(7, riga);
					nc = (NumberCell) current_inv_2;
					current2C = (int) nc.getValue();
					
					Cell current_inv_3 = sheet.getCell(8, riga);
					nc = (NumberCell) current_inv_3;
					current3C = (int) nc.getValue();
					
					// Voltage
					Cell voltage_inv_1 = sheet.getCell(9, riga);
					nc = (NumberCell) voltage_inv_1;
					voltage1C = (int) nc.getValue();
					
					Cell voltage_inv_2 = sheet.getCell(10, riga);
					nc = (NumberCell) voltage_inv_2;	
					voltage2C = (int) nc.getValue();
					
					Cell voltage_inv_3 = sheet.getCell(11, riga);
					nc = (NumberCell) voltage_inv_3;
					voltage3C = (int) nc.getValue();
				}


				// Both formatters use GMT so the hour text matches the cell value and is not
				// shifted by the JVM's default time zone.
				SimpleDateFormat DATE_FORMAT1 = new SimpleDateFormat("HH:mm");
				DATE_FORMAT1.setTimeZone(TimeZone.getTimeZone("GMT"));
				String ora = DATE_FORMAT1.format(data_rilevazioneC);

				SimpleDateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				DATE_FORMAT2.setTimeZone(TimeZone.getTimeZone("GMT"));
				String data_rilevazion = DATE_FORMAT2.format(data_rilevazioneC);
				if (giorno.isEmpty()) giorno = data_rilevazion.substring(0, 10);

				// Example: samples at 02:00 with P=10, 02:30 with P=14 and 03:00 with P=20. The
				// first two match startora "02", giving cont=2 and a total of 24. At 03:00 the
				// hour differs, so the average 12 is inserted at "<day> 02:00". The total then
				// restarts at 20 with cont=1 and startora "03". The flushed row takes its day from
				// the sample before the one that triggered the flush, the last of its group.
				if (numeroColonne == 16) {
					if (!ora.substring(0, 2).equals(startora)) {
						// The timestamp is cut down to the hour of the finished group, as
						// "yyyy-MM-dd HH:00".
						data_rilevazion = giorno + " " + startora + ":00";
						String ora_ins = startora + ":00";
						
						totpower1 = (int) Math.round(totpower1 / cont);
						totpower2 = (int) Math.round(totpower2 / cont);
						totpower3 = (int) Math.round(totpower3 / cont);
						totcurrent1 = (int) Math.round(totcurrent1 / cont);
						totcurrent2 = (int) Math.round(totcurrent2 / cont);
						totcurrent3 = (int) Math.round(totcurrent3 / cont);
						totvoltage1 = (int) Math.round(totvoltage1 / cont);
						totvoltage2 = (int) Math.round(totvoltage2 / cont);
						totvoltage3 = (int) Math.round(totvoltage3 / cont);

						// One INSERT writes one row per inverter for the hour. No inverter number
						// is stored; the rows of one hour are only written next to each other, in
						// inverter order.
						String inserimento = "INSERT INTO info_inverter (data,idsito,power_inv,current_inv,voltage_inv) values ('"
									+ data_rilevazion
									+ "','"
									+ idplant
									+ "',"
									+ totpower1
									+ ","
									+ totcurrent1
									+ ","
									+ totvoltage1
									+ "),('"
									+ data_rilevazion
									+ "','"
									+ idplant
									+ "',"
									+ totpower2
									+ ","
									+ totcurrent2
									+ ","
									+ totvoltage2
									+ "),('"
									+ data_rilevazion
									+ "','"
									+ idplant
									+ "',"
									+ totpower3
									+ ","
									+ totcurrent3
									+ ","
									+ totvoltage3
									+ ")";

						Main.db.insertQuery(inserimento);

						// pulisco
						cont = 0;
						// The current row opens the new group. The totals are seeded with its
						// values, and cont goes from 0 to 1 so that this sample is counted once.
						totpower1 = power1C;
						totpower2 = power2C;
						totpower3 = power3C;
						totcurrent1 = current1C;
						totcurrent2 = current2C;
						totcurrent3 = current3C;
						totvoltage1 = voltage1C;
						totvoltage2 = voltage2C;
						totvoltage3 = voltage3C;
						cont++;
						startora = ora.substring(0, 2);
					} else {
						cont++;
						totpower1 += power1C;
						totpower2 += power2C;
						totpower3 += power3C;
						totcurrent1 += current1C;
						totcurrent2 += current2C;
						totcurrent3 += current3C;
						totvoltage1 += voltage1C;
						totvoltage2 += voltage2C;
						totvoltage3 += voltage3C;
					}
				}

				// Same grouping as the three-inverter branch, limited to two inverters.
				if (numeroColonne == 13) {
					if (!ora.substring(0, 2).equals(startora)) {
						data_rilevazion = giorno + " " + startora + ":00";
						String ora_ins = startora + ":00";

						totpower1 = (int) Math.round(totpower1 / cont);
						totpower2 = (int) Math.round(totpower2 / cont);
						totcurrent1 = (int) Math.round(totcurrent1 / cont);
						totcurrent2 = (int) Math.round(totcurrent2 / cont);
						totvoltage1 = (int) Math.round(totvoltage1 / cont);
						totvoltage2 = (int) Math.round(totvoltage2 / cont);

						String inserimento = "INSERT INTO info_inverter (data,idsito,power_inv,current_inv,voltage_inv) values ('"
									+ data_rilevazion
									+ "','"
									+ idplant
									+ "',"
									+ totpower1
									+ ","
									+ totcurrent1
									+ ","
									+ totvoltage1
									+ "),('"
									+ data_rilevazion
									+ "','"
									+ idplant
									+ "',"
									+ totpower2
									+ ","
									+ totcurrent2
									+ ","
									+ totvoltage2 + ")";

						Main.db.insertQuery(inserimento);

						// pulisco
						cont = 0;
						totpower1 = power1C;
						totpower2 = power2C;
						totcurrent1 = current1C;
						totcurrent2 = current2C;
						totvoltage1 = voltage1C;
						totvoltage2 = voltage2C;
						cont++;
						startora = ora.substring(0, 2);
					} else {
						cont++;
						totpower1 += power1C;
						totpower2 += power2C;
						totcurrent1 += current1C;
						totcurrent2 += current2C;
						totvoltage1 += voltage1C;
						totvoltage2 += voltage2C;
					}
				}
				giorno = DATE_FORMAT2.format(data_rilevazioneC).substring(0, 10);
			}
			workbook.close();
		}

		else {
			// CSV branch. The two lines read before the loop are discarded as headers.
			startora = "02";
			String line = "";
			String cvsSplitBy = ",";
			int k = 0;
			BufferedReader br = new BufferedReader(new FileReader(file));
			br.readLine();
			br.readLine();
			while ((line = br.readLine()) != null) {

				k++;
				// use comma as separator
				String[] tupla = line.split(cvsSplitBy);

				// The column count is fixed from the first data line and applied to every later
				// line. The split is on plain commas, so a field holding a comma would shift every
				// column after it.
				if (k == 1)
					numeroColonne = tupla.length;

				// Viene letta la data di rilevamento
				SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// The quote characters are stripped before parsing. The parse and the two
				// formatters below all use the default time zone, so the hour text round-trips
				// unchanged. A malformed date throws ParseException, which ends the whole file.
				Date t = ft.parse(tupla[1].replace("\"", ""));
				data_rilevazioneC = t;
				String data = tupla[1];

				Integer.parseInt(tupla[2]);
				// CSV layout for 14 columns: power in 4–5, current in 6–7, voltage in 8–9. For 17
				// columns: 4–6, 7–9 and 10–12. Integer.parseInt throws NumberFormatException on
				// decimals or quoted numbers.
				if (numeroColonne == 14) {
					power1C = Integer.parseInt(tupla[4]);
					power2C = Integer.parseInt(tupla[5]);
					current1C = Integer.parseInt(tupla[6]);
					current2C = Integer.parseInt(tupla[7]);
					voltage1C = Integer.parseInt(tupla[8]);
					voltage2C = Integer.parseInt(tupla[9]);
				}

				if (numeroColonne == 17) {
					power1C = Integer.parseInt(tupla[4]);
					power2C = Integer.parseInt(tupla[5]);
					power3C = Integer.parseInt(tupla[6]);
					current1C = Integer.parseInt(tupla[7]);
					current2C = Integer.parseInt(tupla[8]);
					current3C = Integer.parseInt(tupla[9]);
					voltage1C = Integer.parseInt(tupla[10]);
					voltage2C = Integer.parseInt(tupla[11]);
					voltage3C = Integer.parseInt(tupla[12]);
				}

				SimpleDateFormat DATE_FORMAT1 = new SimpleDateFormat("HH:mm");
				String ora = DATE_FORMAT1.format(data_rilevazioneC);

				SimpleDateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String data_rilevazion = DATE_FORMAT2.format(data_rilevazioneC);
				if (giorno.isEmpty()) giorno = data_rilevazion.substring(0, 10);

				
				// Grouping and flushing work exactly as in the spreadsheet branch, here for three
				// inverters.
				if (numeroColonne == 17) {
					if (!ora.substring(0, 2).equals(startora)) {
						data_rilevazion = giorno + " " + startora	+ ":00";
						String ora_ins = startora + ":00";
						
						totpower1 = (int) Math.round(totpower1 / cont);
						totpower2 = (int) Math.round(totpower2 / cont);
						totpower3 = (int) Math.round(totpower3 / cont);
						totcurrent1 = (int) Math.round(totcurrent1 / cont);
						totcurrent2 = (int) Math.round(totcurrent2 / cont);
						totcurrent3 = (int) Math.round(totcurrent3 / cont);
						totvoltage1 = (int) Math.round(totvoltage1 / cont);
						totvoltage2 = (int) Math.round(totvoltage2 / cont);
						totvoltage3 = (int) Math.round(totvoltage3 / cont);

						String inserimento = "INSERT INTO info_inverter (data,idsito,power_inv,current_inv,voltage_inv) values ('"
									+ data_rilevazion
									+ "','"
									+ idplant
									+ "',"
									+ totpower1
									+ ","
									+ totcurrent1
									+ ","
									+ totvoltage1
									+ "),('"
									+ data_rilevazion
									+ "','"
									+ idplant
									+ "',"
									+ totpower2
									+ ","
									+ totcurrent2
									+ ","
									+ totvoltage2
									+ "),('"
									+ data_rilevazion
									+ "','"
									+ idplant
									+ "',"
									+ totpower3
									+ ","
									+ totcurrent3
									+ ","
									+ totvoltage3 + ")";

						Main.db.insertQuery(inserimento);

						// pulisco
						cont = 0;
						totpower1 = power1C;
						totpower2 = power2C;
						totpower3 = power3C;
						totcurrent1 = current1C;
						totcurrent2 = current2C;
						totcurrent3 = current3C;
						totvoltage1 = voltage1C;
						totvoltage2 = voltage2C;
						totvoltage3 = voltage3C;
						cont++;
						startora = ora.substring(0, 2);
					} else {
						cont++;
						totpower1 += power1C;
						totpower2 += power2C;
						totpower3 += power3C;
						totcurrent1 += current1C;
						totcurrent2 += current2C;
						totcurrent3 += current3C;
						totvoltage1 += voltage1C;
						totvoltage2 += voltage2C;
						totvoltage3 += voltage3C;
					}
				}

				// Two-inverter version of the same grouping.
				if (numeroColonne == 14) {
					if (!ora.substring(0, 2).equals(startora)) {
						data_rilevazion = giorno + " " + startora	+ ":00";
						String ora_ins = startora + ":00";

						totpower1 = (int) Math.round(totpower1 / cont);
						totpower2 = (int) Math.round(totpower2 / cont);
						totcurrent1 = (int) Math.round(totcurrent1 / cont);
						totcurrent2 = (int) Math.round(totcurrent2 / cont);
						totvoltage1 = (int) Math.round(totvoltage1 / cont);
						totvoltage2 = (int) Math.round(totvoltage2 / cont);

						String inserimento = "INSERT INTO info_inverter (data,idsito,power_inv,current_inv,voltage_inv) values ('"
									+ data_rilevazion
									+ "','"
									+ idplant
									+ "',"
									+ totpower1
									+ ","
									+ totcurrent1
									+ ","
									+ totvoltage1
									+ "),('"
									+ data_rilevazion
									+ "','"
									+ idplant
									+ "',"
									+ totpower2
									+ ","
									+ totcurrent2
									+ ","
									+ totvoltage2 + ")";

						Main.db.insertQuery(inserimento);

						// pulisco
						cont = 0;
						totpower1 = power1C;
						totpower2 = power2C;
						totcurrent1 = current1C;
						totcurrent2 = current2C;
						totvoltage1 = voltage1C;
						totvoltage2 = voltage2C;
						cont++;
						startora = ora.substring(0, 2);
					} else {
						cont++;
						totpower1 += power1C;
						totpower2 += power2C;
						totcurrent1 += current1C;
						totcurrent2 += current2C;
						totvoltage1 += voltage1C;
						totvoltage2 += voltage2C;
					}
				}
				giorno = DATE_FORMAT2.format(data_rilevazioneC).substring(0, 10);
			}
			br.close();
		}

		System.out.println("INSERIMENTO EFFETTUATO PER " + file);
	}

	/* CORREZIONE ORE MANCANTI INVERTER (Invertes) */
	public static void correggi_ore_mancanti_per_inverter()	throws SQLException, InterruptedException {
		
		// Prima bisogna eliminare le 21:00:00 inesistenti
		String delete = "DELETE FROM info_inverter WHERE data::text like '% 21:00:00'";
		// Rows at 21:00 are removed first, leaving hours 02 through 20, which is 19 slots per day.
		// That is the count tested below.
		Main.db.insertQuery(delete);
		
		// Finds each site and day where inverter 1 has fewer than 19 hourly rows. nro_inv must
		// already be filled in, so inserisci_identificativo_inverter has to run before this.
		String daysQ = "SELECT * FROM (SELECT idsito, substring(data::text,0,11) as data,count(substring(data::text,12,2)) AS cont FROM info_inverter WHERE nro_inv=1" + " GROUP BY idsito,substring(data::text,0,11)) t1 where t1.cont<19";
		ResultSet rs = Main.db.selectQuery(daysQ);
		while (rs.next()) {

			int idsito = rs.getInt("idsito");
			String data = rs.getString("data");

			// Only inverter 1's rows are walked, one per hour, as in the count above.
			// c is the next expected hour, starting at 2. A row whose hour differs from c fills
			// every hour from c up to the row's hour minus one, and c then moves past the row's
			// hour. Example with one row per hour, at hours 02 and 05: after 02, c=3; at 05, hours
			// 03 and 04 are filled, c reaches 5 inside the loop and then 6.
			String select = "SELECT idsito,data,substring(data::text,12,2) as ora FROM info_inverter WHERE idsito=" + idsito + " AND nro_inv=1 AND data::text LIKE '" + data + "%' ORDER BY idsito,data";
			ResultSet rs2 = Main.db.selectQuery(select);
			int c = (int) 2;
			while (rs2.next()) {
				int ora = Integer.parseInt(rs2.getString("ora"));
				if (ora != c) {
					for (int current = c; current < ora; current++) {
						String datamanc = "";
						if (current < 10) {
							datamanc = data + " 0" + current + ":00:00";
						} else {
							datamanc = data + " " + current + ":00:00";
						}
						
						// INVERTER

						// Recupero il mese in formato numerico
						String aaaa_mm = datamanc.substring(0, 7);
						// Compongo la select per l'ora corrente per il sito con
						// idsito della data 'data'
						select = "SELECT avg(power_inv),avg(current_inv),avg(voltage_inv) FROM info_inverter WHERE idsito=" + idsito + " and nro_inv=1 and data::text like '" + aaaa_mm + "-% " + datamanc.substring(11) + "'";
						ResultSet rs1 = Main.db.selectQuery(select);
						rs1.next();
						int power_inv1 = (int) Math.round(rs1.getDouble(1));
						int current_inv1 = (int) Math.round(rs1.getDouble(2));
						int voltage_inv1 = (int) Math.round(rs1.getDouble(3));
						// Inverter 2
						select = "SELECT avg(power_inv),avg(current_inv),avg(voltage_inv) FROM info_inverter WHERE idsito=" + idsito + " and nro_inv=2 and data::text like '" + aaaa_mm + "-% " + datamanc.substring(11) + "'";
						rs1 = Main.db.selectQuery(select);
						rs1.next();
						int power_inv2 = (int) Math.round(rs1.getDouble(1));
						int current_inv2 = (int) Math.round(rs1.getDouble(2));
						int voltage_inv2 = (int) Math.round(rs1.getDouble(3));
						// Sites 1, 2, 3, 4 and 18 get three inverter rows per filled hour; every
						// other site gets two.
						if (idsito != 1 && idsito != 2 && idsito != 3 && idsito != 4 && idsito != 18) {
							// Compongo la insert con i suoi attributi
							String insert = "INSERT INTO info_inverter (idsito,data,power_inv,current_inv,voltage_inv,nro_inv)" + "VALUES ("
									+ idsito + ",'" + datamanc + "'," + power_inv1 + "," + current_inv1 + "," + voltage_inv1 + ",1)," + "(" + idsito + ",'" + datamanc + "'," + power_inv2 + "," + current_inv2 + ","
									+ voltage_inv2 + ",2);";

							// Effettuo l'inserimento
							Main.db.insertQuery(insert);
						} else {
							// Inverter 3
							// Compongo la select
							select = "SELECT avg(power_inv),avg(current_inv),avg(voltage_inv) FROM info_inverter WHERE idsito=" + idsito + " and nro_inv=3 and data::text like '" + aaaa_mm + "-% " + datamanc.substring(11) + "'";
							rs1 = Main.db.selectQuery(select);
							rs1.next();
							int power_inv3 = (int) Math.round(rs1.getDouble(1));
							int current_inv3 = (int) Math.round(rs1.getDouble(2));
							int voltage_inv3 = (int) Math.round(rs1.getDouble(3));
							// Compongo la insert con i suoi attributi
							String insert = "INSERT INTO info_inverter (idsito,data,power_inv,current_inv,voltage_inv,nro_inv)"
									+ "VALUES ("
									+ idsito
									+ ",'"
									+ datamanc
									+ "',"
									+ power_inv1 + "," + current_inv1 + "," + voltage_inv1 + ",1)," + "("
									+ idsito
									+ ",'"
									+ datamanc
									+ "',"
									+ power_inv2 + "," + current_inv2 + "," + voltage_inv2 + ",2),("
									+ idsito
									+ ",'"
									+ datamanc
									+ "',"
									+ power_inv3 + "," + current_inv3 + "," + voltage_inv3 + ",3);";

							// Effettuo l'inserimento
							Main.db.insertQuery(insert);
						}
						c++;
					}
				}
				c++;
			}
			// Hours after the last existing row, up to and including 20, are filled the same way,
			// so each selected day ends with a row at 20.
			if (c < 21) {
				while (c < 21) {
					String datamanc = "";
					if (c < 10) {
						datamanc = data + " 0" + c + ":00:00";
					} else {
						datamanc = data + " " + c + ":00:00";
					}

					String aaaa_mm = datamanc.substring(0, 7);
					String ora = datamanc.substring(11);
					select = "SELECT avg(power_inv),avg(current_inv),avg(voltage_inv)" + " FROM info_inverter WHERE idsito=" + idsito + " and nro_inv=1 and data::text like '" + aaaa_mm + "-% " + ora + "'";
					ResultSet rs1 = Main.db.selectQuery(select);
					rs1.next();
					int power_inv1 = (int) Math.round(rs1.getDouble(1));
					int current_inv1 = (int) Math.round(rs1.getDouble(2));
					int voltage_inv1 = (int) Math.round(rs1.getDouble(3));
					select = "SELECT avg(power_inv),avg(current_inv),avg(voltage_inv)" + " FROM info_inverter WHERE idsito=" + idsito + " and nro_inv=2 and data::text like '" + aaaa_mm + "-% " + ora + "'";
					rs1 = Main.db.selectQuery(select);
					rs1.next();
					int power_inv2 = (int) Math.round(rs1.getDouble(1));
					int current_inv2 = (int) Math.round(rs1.getDouble(2));
					int voltage_inv2 = (int) Math.round(rs1.getDouble(3));
					if (idsito != 1 && idsito != 2 && idsito != 3 && idsito != 4 && idsito != 18) {
						String insert = "INSERT INTO info_inverter (idsito,data,power_inv,current_inv,voltage_inv,nro_inv)" + "VALUES ("
								+ idsito + ",'" + datamanc + "'," + power_inv1 + "," + current_inv1 + "," + voltage_inv1 + ",1)," + "("
								+ idsito + ",'" + datamanc + "'," + power_inv2 + "," + current_inv2 + "," + voltage_inv2 + ",2);";

						Main.db.insertQuery(insert);
					} else {
						// Inverter 3
						select = "SELECT avg(power_inv),avg(current_inv),avg(voltage_inv)"
								+ " FROM info_inverter WHERE idsito=" + idsito + " and nro_inv=3 and data::text like '" + aaaa_mm + "-% " + ora + "'";
						rs1 = Main.db.selectQuery(select);
						rs1.next();
						int power_inv3 = (int) Math.round(rs1.getDouble(1));
						int current_inv3 = (int) Math.round(rs1.getDouble(2));
						int voltage_inv3 = (int) Math.round(rs1.getDouble(3));
						// Compongo la insert con i suoi attributi
						String insert = "INSERT INTO info_inverter (idsito,data,power_inv,current_inv,voltage_inv,nro_inv)"
								+ "VALUES ("
								+ idsito
								+ ",'"
								+ datamanc
								+ "',"
								+ power_inv1 + "," + current_inv1 + "," + voltage_inv1 + ",1)," + "("
								+ idsito
								+ ",'"
								+ datamanc
								+ "',"
								+ power_inv2 + "," + current_inv2 + "," + voltage_inv2 + ",2),("
								+ idsito
								+ ",'"
								+ datamanc
								+ "',"
								+ power_inv3 + "," + current_inv3 + "," + voltage_inv3 + ",3);";
						// Effettuo l'inserimento
						Main.db.insertQuery(insert);
					}
					c++;
				}
			}
		}
	}

	/* CORREZIONE OUTLIER (Invertes) */
	public static void correggi_outlier(String t1, String t2, String field) throws SQLException {
		
		// For each active plant, year, month and hour 2–20, reads the mean and standard deviation
		// of field from t1. Any value outside the leave-one-out mean ±1.5 stddev is replaced by
		// that leave-one-out mean. Example: avg=100, size=30, value 400 gives (3000−400)/29 ≈
		// 89.66. With stddev=50 the band is 14.66–164.66, so 400 is replaced by 89.66.
		System.out.println("CORREZIONE " + field + ": INIZIO");
		
		
		ResultSet rs = Main.db.selectQuery("SELECT * FROM plant WHERE active=1 ORDER BY idplant");
		
		while(rs.next()){
			
			int idplant = rs.getInt("idplant");
			System.out.println("Processing plant " + idplant);
			
			// Retrieve the existing years
			ResultSet rsY = Main.db.selectQuery("SELECT DISTINCT EXTRACT(year FROM data)::int AS year FROM " + t1 + " ORDER BY year");
			while(rsY.next()){
				
				int year = rsY.getInt("year");
				System.out.println();
				System.out.println("Year " + year);
				
				for(int i=1; i<=12; i++){
					
					// size comes from Main.daysInMonth(year, i) and serves as the count n in
					// (avg·n − x)/(n − 1).
					int size = Main.daysInMonth(year,i);
					String month = "";
					if(i<10){
						month = "0" + i;
					}else{
						month = String.valueOf(i);
					}
					for(int hour=2; hour<=20; hour++){
						
						// getDouble turns a NULL avg or stddev into 0; stddev is NULL when only
						// one row matches.
						ResultSet rsA = Main.db.selectQuery("SELECT avg(" + field + ") AS avg, stddev(" + field + ") AS stddev FROM " + t1 + " WHERE data::text LIKE '" + year + "-" + month + "-%' AND EXTRACT(hour FROM data)=" + hour + " AND idsito=" + idplant);
						rsA.next();
						double avg = rsA.getDouble("avg");
						double stddev = rsA.getDouble("stddev");
						
						// Both the bound and the replacement are evaluated per row from that row's
						// own value. The test and the new value therefore come from the same
						// expression.
						String check = "UPDATE " + t1 + " SET " + field + "=(" + String.valueOf(avg*size) + "-" + field + ")/" + String.valueOf(size-1) +
								" WHERE (" + field + "> (" + String.valueOf(avg*size) + "-" + field + ")/" + String.valueOf(size-1) + "+(1.5*" + stddev + ") OR " +
								field + " < (" + String.valueOf(avg*size) + "-" + field + ")/" + String.valueOf(size-1) + "-(1.5*" + stddev + "))" +
								" AND idsito=" + idplant + " AND data::text LIKE '" + year + "-" + month + "-%' AND EXTRACT(hour FROM data)=" + hour;
						Main.db.insertQuery(check);
						System.out.println(check);
					}
				}
			}
		}
	}

	/* Normalize attributes (Invertes) */
		public static void normalizza() throws SQLException {
		

		// Copies the corrected table and converts its numeric columns to double precision. It
		// computes each column's min and max, raises the max by the ceiling of 30 % of itself, and
		// stores both in min_max. Every column except the dates data and tempo is then rescaled to
		// (x − min)/(max − min), rounded to 3 decimals. Example: power min 0 and max 1000 give a stored max of
		// 1300, so 650 becomes 0.5.
		System.out.println("Normalization...");
		long start = System.currentTimeMillis();
		
		Main.db.insertQuery("DROP TABLE IF EXISTS info_inverter_normalizzate");
		Main.db.insertQuery("CREATE TABLE info_inverter_normalizzate AS SELECT * FROM info_inverter_corrette");
		// The columns are converted first because an integer column could not hold fractions such
		// as 0.5 after the update.
		Main.db.insertQuery("ALTER TABLE info_inverter_normalizzate ALTER COLUMN idsito TYPE double precision, ALTER COLUMN power_inv TYPE double precision"
				+ ", ALTER COLUMN voltage_inv TYPE double precision, ALTER COLUMN nro_inv TYPE double precision, ALTER COLUMN current_inv TYPE double precision");

		// Calcolo i valori per la normalizzazione
		String select = "SELECT min(power_inv),max(power_inv),min(current_inv),max(current_inv),min(voltage_inv),max(voltage_inv), min(nro_inv), max(nro_inv) FROM info_inverter_normalizzate";
		ResultSet rs = Main.db.selectQuery(select);
		rs.next();
		double min_power_inv = rs.getDouble(1);
		// Widening the max keeps the largest observed value below 1. With max 1000 the stored max
		// is 1300, and 1000 maps to about 0.769.
		double max_power_inv = rs.getDouble(2) + Math.ceil(rs.getDouble(2) * 0.3);
		double min_current_inv = rs.getDouble(3);
		double max_current_inv = rs.getDouble(4) + Math.ceil(rs.getDouble(4) * 0.3);
		double min_voltage_inv = rs.getDouble(5);
		double max_voltage_inv = rs.getDouble(6) + Math.ceil(rs.getDouble(6) * 0.3);
		double min_nro_inv = rs.getDouble(7);
		double max_nro_inv = rs.getDouble(8) + Math.ceil(rs.getDouble(8) * 0.3);

		// min-max dentro una tabella
		Main.db.insertQuery("DELETE FROM min_max WHERE attributo IN ('power_inv','current_inv','voltage_inv','nro_inv')");
		// Writes one min/max row per attribute for the lookup below.
		Main.db.insertQuery("INSERT INTO min_max(attributo,min,max) VALUES('power_inv'," + min_power_inv + "," + max_power_inv + "),('current_inv'," + min_current_inv + "," + max_current_inv + "),('voltage_inv'," + min_voltage_inv + "," + max_voltage_inv + "),('nro_inv'," + min_nro_inv + "," + max_nro_inv + ")");
		
		// Viene recuperata una lista di attributi su cui bisogna normalizzare (tutti gli attributi tranne le date data e tempo)
		String att = "SELECT column_name FROM information_schema.columns where table_name='info_inverter_normalizzate' AND column_name NOT IN ('data','tempo')";
		ResultSet attRS = Main.db.selectQuery(att);
		while(attRS.next()){
			
			// Recupero il nome dell'attributo
			String attribute = attRS.getString("column_name");
			attribute = attribute.replace("\"", "");
			System.out.println("Normalizing attribute: " + attribute);
			// Recupero il range di normalizzazione dell'attributo
			String minMax = "SELECT min,max FROM min_max WHERE attributo LIKE '" + attribute + "'";
			ResultSet minMaxRS = Main.db.selectQuery(minMax);
			minMaxRS.next();
			double min = minMaxRS.getDouble("min");
			double max = minMaxRS.getDouble("max");
			// Normalizzazione
			String update = "UPDATE info_inverter_normalizzate SET " + attribute + "= round(((" + attribute + "-(" + min + "))/(" + (max-min) + "))::numeric,3)";
			Main.db.insertQuery(update);
		}
		// Integer division turns milliseconds into whole minutes, so any run under 60 seconds
		// reports 0.
		long end = ((System.currentTimeMillis()-start)/1000)/60;
		System.out.println("Normalization done in " + end + " minutes");
		System.out.println("Normalization done");
	}
		
	/* Lisa preprocessing per Invertes ******************************************/
	public static void lisaPreProcessingTraining(double[] idplants, double[][] norm_nb) {

		// For each of 18 plants, walks its training_hourly_lisa rows by date. Each row's 8 weather
		// attributes get z-scores against the plant's running mean and sample stddev up to that
		// date. For every neighbour j with norm_nb[i][j] > 0, the neighbour's z-score at the same
		// date is weighted and summed. Each stored value is the plant's z-score times that sum.
		// idplants is read from index 1, so it needs at least 19 entries, and norm_nb must be
		// 18×18.
		System.out.println("Lisa hourly preprocessing started...");
		
		String d = "ALTER TABLE info_inverter_normalizzate ADD COLUMN power_invI double precision, ADD COLUMN voltage_invI double precision, ADD COLUMN current_inv_i double precision"
				+ ", ADD COLUMN windspeedI double precision, ADD COLUMN humidityI double precision, ADD COLUMN dewpointI double precision, ADD COLUMN windbearingI double precision"
				+ ", ADD COLUMN cloudcoverI double precision, ADD COLUMN dist double precision";
		Main.db.insertQuery(d);
		
		for (int i = 0; i < 18; i++) {

			System.out.println("Plant " + i);
				
				double idp = idplants[i + 1];
				
				String s = "SELECT data::text AS data, temperatura_ambiente, irradiamento, pressure, windspeed, humidity, dewpoint, windbearing, cloudcover FROM training_hourly_lisa "
					+ "WHERE idsito=" + idp + " ORDER BY data ASC";
				ResultSet pr = Main.db.selectQuery(s);
			
				// timestamp counts the rows already seen. On the first row a single sample has no
				// sample stddev, so no z-scores are computed and zeros are written.
				int timestamp = 1;
				int linecount = 1;
				try {
					// For every row of the training set
					while (pr.next()) {
						linecount++;
						if(linecount%50 == 0)
							System.out.print(linecount + "..");
						
						// z-score per attribute
						double[] zI = new double[8];
						// Final values
						double[] Ii = new double[8];
						
						// Current date
						String date = pr.getString(1);
						// Attributes
						double temp = pr.getDouble(2);
						double irr = pr.getDouble(3);
						double pres = pr.getDouble(4);
						double winds = pr.getDouble(5);
						double humi = pr.getDouble(6);
						double dew = pr.getDouble(7);
						double windb = pr.getDouble(8);
						double cloud = pr.getDouble(9);
					
						if(timestamp > 1){
							String st = "SELECT avg(temperatura_ambiente), avg(irradiamento), avg(pressure), avg(windspeed), avg(humidity), avg(dewpoint), avg(windbearing), avg(cloudcover),"
							+ " stddev_samp(temperatura_ambiente), stddev_samp(irradiamento), stddev_samp(pressure), stddev_samp(windspeed), stddev_samp(humidity), stddev_samp(dewpoint),"
							+ " stddev_samp(windbearing), stddev_samp(cloudcover) FROM training_hourly_lisa WHERE idsito=" + idp;
							// The window compares timestamps as text. The "yyyy-mm-dd hh:mm:ss"
							// form sorts in time order, so this selects all rows up to and
							// including the current date.
							st = st + " AND data::text <= '" + date + "'";
							
							ResultSet prs = Main.db.selectQuery(st);
							
							// Recupero i valori
							while(prs.next()){
								// A stddev of 0 makes these ratios NaN or ±Infinity; they are
								// cleared before writing.
								zI[0] = (temp - prs.getDouble(1))/prs.getDouble(9);
								zI[1] = (irr - prs.getDouble(2))/prs.getDouble(10);
								zI[2] = (pres - prs.getDouble(3))/prs.getDouble(11);
								zI[3] = (winds - prs.getDouble(4))/prs.getDouble(12);
								zI[4] = (humi - prs.getDouble(5))/prs.getDouble(13);
								zI[5] = (dew - prs.getDouble(6))/prs.getDouble(14);
								zI[6] = (windb - prs.getDouble(7))/prs.getDouble(15);
								zI[7] = (cloud - prs.getDouble(8))/prs.getDouble(16);
							}
						}
						
						// sommatoria_j: sommatoria per ogni impianto nb
						double[] sumJ = new double[8];
						sumJ[0] = sumJ[1] = sumJ[2] = sumJ[3] = sumJ[4] = sumJ[5] = sumJ[6] = sumJ[7] = 0;
						
						// Per i nb che hanno distanza > 0
						for(int j=0; j<18; j++){
							
							double zJ[] = new double[8]; // Dati dell'impianto NB alla data D
							double resJ[] = new double[8]; // La sommatoria al variare di J
						
							// Neighbours with a weight of 0 or less are skipped. Plant i itself is
							// included only if norm_nb[i][i] is positive.
							if(norm_nb[i][j] > 0){
								
								double idp_nb = idplants[j + 1];
								
								// Query che recupera l'attributo di idsito=idp_nb e con data uguale a D
								String t = "SELECT data::text AS data, temperatura_ambiente, irradiamento, pressure, windspeed, humidity, dewpoint, windbearing, cloudcover FROM training_hourly_lisa WHERE idsito=" + idp_nb + " AND data::text LIKE '" + date + "'";
								
								// Esecuzione della query 
								ResultSet prn = Main.db.selectQuery(t);
								
								while(prn.next()){
									
									// Recupero i valori
									double tempN = prn.getDouble(2);
									double irrN = prn.getDouble(3);
									double presN = prn.getDouble(4);
									double windsN = prn.getDouble(5);
									double humiN = prn.getDouble(6);
									double dewN = prn.getDouble(7);
									double windbN = prn.getDouble(8);
									double cloudN = prn.getDouble(9);
									
									// The neighbour's z-scores are gated by plant i's row count,
									// not the neighbour's own.
									if(timestamp > 1){
										String st = "SELECT avg(temperatura_ambiente), avg(irradiamento), avg(pressure), avg(windspeed), avg(humidity), avg(dewpoint), avg(windbearing), avg(cloudcover),"
										+ " stddev_samp(temperatura_ambiente), stddev_samp(irradiamento), stddev_samp(pressure), stddev_samp(windspeed), stddev_samp(humidity), stddev_samp(dewpoint),"
										+ " stddev_samp(windbearing), stddev_samp(cloudcover) FROM training_hourly_lisa WHERE idsito=" + idp_nb;
										st = st + " AND data::text <= '" + date + "'";
										
										ResultSet prs = Main.db.selectQuery(st);
										
										// Recupero i valori
										while(prs.next()){
											
											zJ[0] = (tempN - prs.getDouble(1))/prs.getDouble(9);
											zJ[1] = (irrN - prs.getDouble(2))/prs.getDouble(10);
											zJ[2] = (presN - prs.getDouble(3))/prs.getDouble(11);
											zJ[3] = (windsN - prs.getDouble(4))/prs.getDouble(12);
											zJ[4] = (humiN - prs.getDouble(5))/prs.getDouble(13);
											zJ[5] = (dewN - prs.getDouble(6))/prs.getDouble(14);
											zJ[6] = (windbN - prs.getDouble(7))/prs.getDouble(15);
											zJ[7] = (cloudN - prs.getDouble(8))/prs.getDouble(16);
										}
									}
								}
								
								resJ[0] = norm_nb[i][j]*zJ[0];
								resJ[1] = norm_nb[i][j]*zJ[1];
								resJ[2] = norm_nb[i][j]*zJ[2];
								resJ[3] = norm_nb[i][j]*zJ[3];
								resJ[4] = norm_nb[i][j]*zJ[4];
								resJ[5] = norm_nb[i][j]*zJ[5];
								resJ[6] = norm_nb[i][j]*zJ[6];
								resJ[7] = norm_nb[i][j]*zJ[7];
								
								// NaN terms are left out so one neighbour with zero variance
								// cannot turn the whole sum into NaN; infinities are not filtered
								// here.
								if(!Double.isNaN(resJ[0])) sumJ[0] += resJ[0];
								if(!Double.isNaN(resJ[1])) sumJ[1] += resJ[1];
								if(!Double.isNaN(resJ[2])) sumJ[2] += resJ[2];
								if(!Double.isNaN(resJ[3])) sumJ[3] += resJ[3];
								if(!Double.isNaN(resJ[4])) sumJ[4] += resJ[4];
								if(!Double.isNaN(resJ[5])) sumJ[5] += resJ[5];
								if(!Double.isNaN(resJ[6])) sumJ[6] += resJ[6];
								if(!Double.isNaN(resJ[7])) sumJ[7] += resJ[7];
							}
						}
						
						// Example: zI[0]=1.5, with two neighbours of weights 0.6 and 0.4 and
						// z-scores 2.0 and −1.0. The sum is 1.2 − 0.4 = 0.8, so Ii[0] = 1.2.
						Ii[0] = zI[0]*sumJ[0];
						Ii[1] = zI[1]*sumJ[1];
						Ii[2] = zI[2]*sumJ[2];
						Ii[3] = zI[3]*sumJ[3];
						Ii[4] = zI[4]*sumJ[4];
						Ii[5] = zI[5]*sumJ[5];
						Ii[6] = zI[6]*sumJ[6];
						Ii[7] = zI[7]*sumJ[7];
						
						if(timestamp == 1){
							
							String ins = "UPDATE training_hourly_lisa SET tempI=0, irrI=0, pressureI=0, windspeedI=0, humidityI=0, dewpointI=0, windbearingI=0, cloudcoverI=0 " +
										"WHERE idsito=" + idp + " AND data::text LIKE '" + date + "'";
							Main.db.insertQuery(ins);
						}else{
							
							// NaN and infinite results become 0 because Java would print them as
							// NaN or Infinity, which the SQL text cannot use as plain numbers.
							for(int val=0; val<Ii.length; val++){
								
								if(Double.isNaN(Ii[val])){
									
									Ii[val] = 0;
								}		
								if(Double.isInfinite(Ii[val])){
									
									Ii[val] = 0;
								}
							}
							String ins = "UPDATE training_hourly_lisa SET tempI=" + Ii[0] + ", irrI=" + Ii[1] + ", pressureI=" + Ii[2] + ", windspeedI=" + Ii[3] + ", humidityI=" + Ii[4] + ", dewpointI=" +  Ii[5] + ", windbearingI=" + Ii[6] + ", cloudcoverI=" + Ii[7]
									+ " WHERE idsito=" + idp + " AND data::text LIKE '" + date + "'";
							Main.db.insertQuery(ins);
						}
						
						timestamp++;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	
		/**
		 * Rebuilds hourly_inverter as an inner join of dataset_hourly with info_inverter_lisa on
		 * both data and idsito. Timestamps missing on either side are dropped, and each
		 * dataset_hourly row is repeated once for every inverter row that matches it.
		 */
		public static void production_hourly_inverter() throws SQLException{
			
			Main.db.insertQuery("DROP TABLE IF EXISTS hourly_inverter");
			Main.db.insertQuery("CREATE TABLE hourly_inverter AS (SELECT t1.*, t2.nro_inv, t2.power_inv, t2.power_inv_prev, t2.current_inv, t2.voltage_inv, t2.power_inv_prevI, t2.current_invI, t2.voltage_invI "
					+ "FROM dataset_hourly t1, info_inverter_lisa t2 WHERE t1.data=t2.data AND t1.idsito=t2.idsito ORDER BY t1.idsito)");
			
			System.out.println("* Hourly_inverter generation completed");
		}
}
