/*
 * Builds and normalizes the PostgreSQL tables of a per-plant solar power dataset, sending every
 * step as an SQL string through Main.db.insertQuery or Main.db.selectQuery. Raw tables are merged
 * into info_nrel_complete, copied to info_nrel_normalizzate, min-max scaled into [0,1], and the
 * bounds of each attribute are stored in min_max. distanza_siti and idplants fill the shared
 * static arrays norm_nb and idplantsamerica, which lisaPreProcessingTraining then reads to add ten
 * neighbour-weighted z-score columns to dataset_hourly. Tables are rebuilt by drop, create and
 * rename, so call order matters: normalizza recreates min_max and must run before the methods that
 * add their own rows to it.
 */
package it.evbevel;

import java.io.IOException;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

// Normalization class
public class PreProcessingNREL {

    // Number of American plants
    public static int maxplantamerica = 48;
    // The vector that contains idsite of American sites
    public static double[] idplantsamerica = new double[PreProcessingNREL.maxplantamerica + 1];
    // contiene i pesi di vicinanza tra i vari siti (48x48)
    public static double[][] norm_nb = new double[PreProcessingNREL.maxplantamerica][PreProcessingNREL.maxplantamerica];

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        // Load database
        Main.loadDB(0);

        // Only the distance table and the neighbour weights are rebuilt here; an SQLException is
        // printed and main then returns normally.
        try {
           distanza_siti();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Preparing of table datasets
     *
     * @throws SQLException
     * @throws IOException
     * @throws ParseException
     * @throws InterruptedException
     */
    public static void execute() throws SQLException, IOException, ParseException, InterruptedException {
        // normalizeSpatial rescales the pcnm columns of nrel_spatial first, so integrateSpatial
        // copies values that are already normalized; addHours then works on the dataset_hourly
        // produced by integrateSpatial's rename.
        normalizeSpatial();
        integrateSpatial();
        addHours();
    }

    public static void addHours() {
        // ADD COLUMN has no IF NOT EXISTS, so ora must not already be a column of dataset_hourly.
        String addCol = "ALTER TABLE dataset_hourly ADD COLUMN ora double precision";
        Main.db.insertQuery(addCol);
        // Characters 12-13 of the 'YYYY-MM-DD HH:MM:SS' text are the hour; subtracting 2 and
        // dividing by 18 maps hours 2..20 onto 0..1. For example, 11:00 gives (11-2)/18 = 0.5.
        // These are the same bounds that normalizza stores for ora.
        String update = "UPDATE dataset_hourly SET ora=round(((substring(tstamp2::text, 12,2)::numeric)-2)/18,3)";
        Main.db.insertQuery(update);
    }

    /**
     * Add spatial features in the two tables
     */
    public static void integrateSpatial() {

        // Builds "t2.pcnm1, t2.pcnm2, ..., t2.pcnm30" for both SELECT lists, and the substring
        // removes the trailing ", ".
        String pcnm = "";
        for (int x = 1; x <= 30; x++) {
            pcnm += "t2.pcnm" + x + ", ";
        }
        pcnm = pcnm.substring(0, pcnm.length() - 2);

        // The targets are dropped first so that CREATE TABLE AS does not meet an existing table
        // when the method is run again.
        String table = "DROP TABLE IF EXISTS dataset_hourly_spatial, dataset_daily_spatial";
        Main.db.insertQuery(table);

        // This is an inner join, so rows whose idplant has no nrel_spatial row do not reach the
        // new table.
        String select = "CREATE TABLE dataset_hourly_spatial AS (SELECT t1.*, " + pcnm + " FROM dataset_hourly t1 JOIN nrel_spatial t2 ON t1.idplant=t2.idplant)";
        Main.db.insertQuery(select);

        select = "CREATE TABLE dataset_daily_spatial AS (SELECT t1.*, " + pcnm + " FROM dataset_daily t1 JOIN nrel_spatial t2 ON t1.idplant=t2.idplant)";
        Main.db.insertQuery(select);

        // The originals are dropped and the joined copies take their names, so later code reads
        // dataset_hourly and dataset_daily with the thirty pcnm columns added.
        String delete = "DROP TABLE IF EXISTS dataset_hourly, dataset_daily";
        Main.db.insertQuery(delete);
        String rename = "ALTER TABLE dataset_hourly_spatial RENAME TO dataset_hourly";
        Main.db.insertQuery(rename);
        rename = "ALTER TABLE dataset_daily_spatial RENAME TO dataset_daily";
        Main.db.insertQuery(rename);

    }

    /**
     * Addition of previous power features in dataset_daily, from the previous
     * day of dataset_daily and from dataset_hourly.
     *
     * @throws SQLException
     */
    public static void prev_in_daily() throws SQLException {
        // Rows are ordered by plant and then date, so each row is compared with the previous row
        // of the same plant, the preceding available date.
        String select = "SELECT idplant,data FROM dataset_daily ORDER BY idplant,data";
        ResultSet rs = Main.db.selectQuery(select);
        // At least one row is expected; the first row only seeds the "previous" values and is
        // never updated itself.
        rs.next();
        double idplant = rs.getDouble("idplant");
        String data = rs.getString("data");
        while (rs.next()) {
            double idplant_succ = rs.getDouble("idplant");
            String data_succ = rs.getString("data");
            // Updates happen only when both rows belong to the same plant; the first date of each
            // plant has no predecessor and gets zeros from the final loop.
            if (idplant == idplant_succ) {
                // Copies power2..power20 of the previous date into power_prev2..power_prev20 of
                // the following date, since i runs from 2 to 20.
                for (int i = 2; i < 21; i++) {
                    select = "UPDATE dataset_daily SET power_prev" + i + "= (SELECT power" + i + " FROM dataset_daily WHERE data::text like '" + data + "' and idplant=" + idplant + ") WHERE data::text like '" + data_succ + "' and idplant=" + idplant_succ;
                    Main.db.insertQuery(select);
                }
                // Hourly column i takes the hour i-1 of the previous date, zero-padded: i=3 reads
                // "02", i=11 reads "10", i=20 reads "19". The trailing % matches any minutes and
                // seconds.
                for (int i = 3; i <= 20; i++) {
                    String hour = "";
                    if (i < 11) {
                        hour = "0" + String.valueOf(i - 1);
                    } else {
                        hour = String.valueOf(i - 1);
                    }
                    select = "UPDATE dataset_daily SET power_previ" + i + "=(SELECT power_previ FROM dataset_hourly WHERE tstamp2::text LIKE '" + data + " " + hour + "%' and idplant=" + idplant + ") WHERE data::text like '" + data_succ + "' and idplant=" + idplant_succ;
                    Main.db.insertQuery(select);
                }
                // power_previ2 is the only column fed from the 20:00:00 row of the previous date,
                // not from hour i-1.
                select = "UPDATE dataset_daily SET power_previ2=(SELECT power_previ FROM dataset_hourly WHERE tstamp2::text LIKE '" + data + " 20:00:00' and idplant=" + idplant + ") WHERE data::text like '" + data_succ + "' and idplant=" + idplant_succ;
                Main.db.insertQuery(select);
            }
            // The previous row always advances, including across a plant boundary, so the next
            // comparison uses the row just read.
            idplant = idplant_succ;
            data = data_succ;
        }

        // A scalar subquery that finds no row yields NULL, so missing predecessors and missing
        // hourly rows become 0 here for every column 2..20.
        for (int i = 2; i <= 20; i++) {
            Main.db.insertQuery("UPDATE dataset_daily SET power_previ" + i + "=0 where power_previ" + i + " is null ");
            Main.db.insertQuery("UPDATE dataset_daily SET power_prev" + i + "=0 where power_prev" + i + " is null ");
        }
    }

    /**
     * Daily dataset addition of previous power features
     *
     * @throws SQLException
     */
    public static void daily() throws SQLException {
        prev_in_daily();
    }

    /**
     * lisa
     *
     * @throws SQLException
     */
    public static void lisa() throws SQLException {
        // INIT
        distanza_siti();
        // distanza_siti fills norm_nb and idplants fills idplantsamerica, and both must be filled
        // before the preprocessing call that reads them. The preprocessing selects power_prev, so
        // production_in_network must already have run on info_nrel_normalizzate.
        idplants();
        
        //Lisa preprocessing
        lisaPreProcessingTraining(idplantsamerica, norm_nb);
        
        /* Normalization */
        lisaNormalization();
    }

    /*
     * Normalizzazione spaziale
     */
    public static void normalizeSpatial() throws SQLException {

        // Rescales idplant and pcnm1..pcnm30 of nrel_spatial in place and records their bounds in
        // min_max, which normalizza must already have created.
        System.out.println("Normalizing spatial...");

        long start = System.currentTimeMillis();

        String select;

        // Remove previous min/max rows of the spatial attributes
        String c = "DELETE FROM min_max WHERE attributo IN ('idplant',";
        for (int p = 1; p <= 30; p++) {
            c += "'pcnm" + p + "', ";
        }
        // After the trailing ", " is cut and the parenthesis is closed, the statement reads IN
        // ('idplant','pcnm1', ..., 'pcnm30'). The old rows are deleted so that rerunning does not
        // leave several rows per attribute for the LIKE lookup below.
        c = c.substring(0, c.length() - 2);
        c += ")";
        Main.db.insertQuery(c);

        select = " ";
        double min_pcnm = 0;
        double max_pcnm = 0;
        // Bounds come from the current contents of nrel_spatial; the aggregate returns a single
        // row, and the loop keeps its values.
        for (int p = 1; p <= 30; p++) {
            select = "SELECT min(pcnm" + p + "), max(pcnm" + p + ") FROM nrel_spatial";
            ResultSet rs2 = Main.db.selectQuery(select);
            while (rs2.next()) {
                min_pcnm = rs2.getDouble(1);
                max_pcnm = rs2.getDouble(2);
            }
            String insert = "INSERT INTO min_max(attributo,min,max) VALUES('pcnm" + p + "'," + min_pcnm + "," + max_pcnm + ")";
            Main.db.insertQuery(insert);
        }

        // idplant
        select = "SELECT min(idplant), max(idplant) FROM nrel_spatial";
        ResultSet rs2 = Main.db.selectQuery(select);
        double min_idplant = 0;
        double max_idplant = 0;
        while (rs2.next()) {
            min_idplant = rs2.getDouble(1);
            max_idplant = rs2.getDouble(2);
        }
        String insert = "INSERT INTO min_max(attributo,min,max) VALUES('idplant'," + min_idplant + "," + max_idplant + ")";
        Main.db.insertQuery(insert);


        // Columns attributes update
        String att = "SELECT column_name FROM information_schema.columns where table_name='nrel_spatial'";
        // Each column of nrel_spatial is looked up in min_max, so the table is expected to hold
        // only idplant and the pcnm columns whose bounds were just inserted.
        ResultSet attRS = Main.db.selectQuery(att);
        while (attRS.next()) {
            String attribute = attRS.getString("column_name");
            // remove : "
            attribute = attribute.replace("\"", "");
            System.out.println("Normalizing attribute: " + attribute);
            // retrieve min/max
            String minMax = "SELECT min,max FROM min_max WHERE attributo LIKE '" + attribute + "'";


            ResultSet minMaxRS = Main.db.selectQuery(minMax);
            minMaxRS.next();
            double min = minMaxRS.getDouble("min");
            double max = minMaxRS.getDouble("max");
            // normalize
            String update = "UPDATE nrel_spatial SET " + attribute
                    + "= round(((" + attribute + "-(" + min + "))/(" + (max - min) + "))::numeric,3)";
            Main.db.insertQuery(update);
        }
        // Ending normalization
        long end = ((System.currentTimeMillis() - start) / 1000 / 60);
        System.out.println("Normalization done in " + end + " minutes");
    }
    
    /**
     * Reads the bounds of the ten LISA columns of dataset_hourly, replaces their rows in min_max,
     * and rescales each column to [0,1].
     */
    public static void lisaNormalization()throws SQLException{
        System.out.println("Lisa normalization started...");
        double tempmin = 0;
        double tempmax = 0;
        double pressuremin = 0;
        double pressuremax = 0;
        double windspeedmin = 0;
        double windspeedmax = 0;
        double humiditymin = 0;
        double humiditymax = 0;
        double dewpointmin = 0;
        double dewpointmax = 0;
        double windbearingmin = 0;
        double windbearingmax = 0;
        double cloudcovermin = 0;
        double cloudcovermax = 0;
        double altitudemin = 0;
        double altitudemax = 0;
        double azimuthmin = 0;
        double azimuthmax = 0;
        double powerprevmin = 0;
        double powerprevmax = 0;
        
        
        // The patterns match only the capital-I attribute names inserted below, because LIKE is
        // case-sensitive; old rows are removed so each attribute keeps a single bounds row.
        String d = "DELETE FROM min_max WHERE attributo LIKE '%tempI%' OR attributo LIKE '%pressureI%' OR attributo LIKE '%windspeedI%' OR attributo LIKE '%humidityI%' OR attributo LIKE '%dewpointI%' OR attributo LIKE '%windbearingI%' OR attributo LIKE '%cloudcoverI%' OR attributo LIKE '%altitudeI%' OR attributo LIKE '%azimuthI%' OR attributo LIKE '%power_prevI%'  ";
        Main.db.insertQuery(d);
        
        // Unquoted identifiers are folded to lower case by PostgreSQL, so tempi here and tempI in
        // the ALTER and UPDATE statements name the same column.
        String sd="SELECT min(tempi), max(tempi), min(pressurei), max(pressurei), min(windspeedi), max(windspeedi), min(humidityi), max(humidityi), min(dewpointi), max(dewpointi), min(windbearingi), max(windbearingi), min(cloudcoveri), max(cloudcoveri),min(altitudei), max(altitudei),min(azimuthi), max(azimuthi),min(power_previ), max(power_previ) FROM dataset_hourly";
        ResultSet rs2 = Main.db.selectQuery(sd);
        // If the query fails, the trace is printed and every bound stays 0 for the insert that
        // follows.
        try{
            while(rs2.next()){
                    tempmin = rs2.getDouble(1);
                    tempmax = rs2.getDouble(2);
                    
                    pressuremin = rs2.getDouble(3);
                    pressuremax = rs2.getDouble(4);
                    
                    windspeedmin = rs2.getDouble(5);
                    windspeedmax = rs2.getDouble(6);
                    
                    humiditymin = rs2.getDouble(7);
                    humiditymax = rs2.getDouble(8);
                    
                    dewpointmin = rs2.getDouble(9);
                    dewpointmax = rs2.getDouble(10);
                    
                    windbearingmin=rs2.getDouble(11);
                    windbearingmax=rs2.getDouble(12);
                    
                    cloudcovermin=rs2.getDouble(13);
                    cloudcovermax=rs2.getDouble(14);
                    
                    altitudemin=rs2.getDouble(15);
                    altitudemax=rs2.getDouble(16);
                    
                    azimuthmin=rs2.getDouble(17);
                    azimuthmax=rs2.getDouble(18);
                    
                    powerprevmin=rs2.getDouble(19);
                    powerprevmax=rs2.getDouble(20);
                    
            }
        }catch(SQLException ex){
        ex.printStackTrace();
        }
        // A single multi-row insert; the attribute spellings must match both the delete patterns
        // above and the lookup loop below.
        String i= "INSERT INTO min_max(attributo,min,max) VALUES ('tempI'," + tempmin + "," + tempmax + "),('pressureI'," + pressuremin + "," + pressuremax + "),('windspeedI'," + windspeedmin + "," + windspeedmax + "),('humidityI'," + humiditymin + "," + humiditymax + "),('dewpointI'," + dewpointmin + "," + dewpointmax + "),('windbearingI'," + windbearingmin + "," + windbearingmax + "),('cloudcoverI'," + cloudcovermin + "," + cloudcovermax + "),('altitudeI'," + altitudemin + "," + altitudemax + "),('azimuthI'," + azimuthmin + "," + azimuthmax + "),('power_prevI'," + powerprevmin + "," + powerprevmax + ")";
        Main.db.insertQuery(i);
        
        // Each column's bounds are read back from min_max rather than taken from the locals, so
        // the names in this list must equal the inserted attributo values.
        ArrayList<String> indexes=new ArrayList<>();
        
        indexes.add("tempI");
        indexes.add("pressureI");
        indexes.add("windspeedI");
        indexes.add("humidityI");
        indexes.add("dewpointI");
        indexes.add("windbearingI");
        indexes.add("cloudcoverI");
        indexes.add("altitudeI");
        indexes.add("azimuthI");
        indexes.add("power_prevI");
        for(String attribute: indexes){
        System.out.println("Normalizing attribute: " + attribute);
        String minMax = "SELECT min,max FROM min_max WHERE attributo LIKE '" + attribute + "'";
        ResultSet minMaxRS = Main.db.selectQuery(minMax);
        minMaxRS.next();
        double min = minMaxRS.getDouble("min");
        double max = minMaxRS.getDouble("max");
        // normalize
        String update = "UPDATE dataset_hourly SET " + attribute
                + "= round(((" + attribute + "-(" + min + "))/(" + (max - min) + "))::numeric,3)";
        // Same formula as the other normalizations: each value minus min, divided by max - min,
        // rounded to 3 decimals.
        Main.db.insertQuery(update);
        }
        System.out.println("Lisa normalization finished...");
    }
    
    
        
    /**
     * Fills idplantsamerica from index 1 in ascending id order, leaving index 0 unused;
     * lisaPreProcessingTraining reads idplants[i+1] for that reason. The ids come from
     * info_nrel_normalizzate, so they are the normalized doubles that dataset_hourly also holds.
     * More than 48 distinct ids would run past the 49-slot array and throw
     * ArrayIndexOutOfBoundsException.
     */
    public static void idplants() throws SQLException{
        // idsite matrix
        ResultSet rs = Main.db.selectQuery("SELECT DISTINCT(idplant) FROM info_nrel_normalizzate ORDER BY idplant");
        int i = 1;
        while (rs.next()) {
            idplantsamerica[i] = rs.getDouble("idplant");
            i++;
        }
    }
    /**
     * Self left join: each row gets the power of the same plant's row exactly one hour earlier
     * (tstamp2 + interval '1 hour'). A 09:00 row takes the 08:00 power, and a row with no earlier
     * hour gets NULL, which becomes 0 below. The new table replaces the old one through drop and
     * rename.
     */
    public static void production_in_network() throws SQLException{
        System.out.println("Add production in network...");
        Main.db.insertQuery("DROP TABLE IF EXISTS info_nrel_normalizzate2");
        Main.db.insertQuery("CREATE TABLE info_nrel_normalizzate2 AS (SELECT i1.*, i2.power as power_prev FROM info_nrel_normalizzate i1 LEFT OUTER JOIN info_nrel_normalizzate i2  ON (i1.idplant=i2.idplant and i1.tstamp2=(i2.tstamp2 + '1 hour')) ORDER BY i1.idplant,i1.tstamp2)");
        Main.db.insertQuery("UPDATE info_nrel_normalizzate2 SET power_prev=0 WHERE power_prev is null");
        Main.db.insertQuery("DROP TABLE IF EXISTS info_nrel_normalizzate");
        Main.db.insertQuery("ALTER TABLE info_nrel_normalizzate2 RENAME TO info_nrel_normalizzate");
    }
    /**
     * Stores great-circle distances between plants in distance_plant and turns the neighbours of
     * each plant within 407 km into equal weights in norm_nb.
     */
    public static void distanza_siti() throws SQLException {
        String select;

        // Plant ids are used directly as array indices, so plant2 ids must lie in 1..48.
        int maxidplant = maxplantamerica;
        double[] lat = new double[maxidplant + 1];
        double[] lon = new double[maxidplant + 1];
        int[] nro_vicini = new int[maxidplant + 1];

        // distance_plant is recreated on every call, so its contents always come from the current
        // plant2 coordinates.
        Main.db.insertQuery("DROP TABLE IF EXISTS distance_plant");
        Main.db.insertQuery("CREATE TABLE distance_plant ( plant1 integer, plant2 integer, distance double precision)");

        select = "SELECT idplant,lat,lon FROM plant2";

        ResultSet rs = Main.db.selectQuery(select);
        // A plant id missing from plant2 keeps latitude and longitude 0.
        while (rs.next()) {
            int idplant = rs.getInt(1);
            lat[idplant] = rs.getDouble(2);
            lon[idplant] = rs.getDouble(3);
        }

        // Every ordered pair with i != j is inserted, so each distance appears twice, as (i,j) and
        // (j,i): 48*47 = 2256 rows.
        for (int i = 1; i <= maxidplant; i++) {
            for (int j = 1; j <= maxidplant; j++) {
                if (i != j) {
                    int r = 6371; // Radius of the earth in km
                    double omega1 = Math.toRadians(lat[i]);
                    double omega2 = Math.toRadians(lat[j]);
                    double delta1 = Math.toRadians(lat[j] - lat[i]);
                    double delta2 = Math.toRadians(lon[j] - lon[i]);


                    // Haversine formula: a = sin²(Δlat/2) + cos(lat1)cos(lat2)sin²(Δlon/2), c =
                    // 2·atan2(√a, √(1-a)), d = 6371·c km. For two points one degree of latitude
                    // apart on the same meridian, Δ = 0.017453 rad and c = 0.017453, so d ≈ 111.2
                    // km.
                    double a = Math.pow(Math.sin(delta1 / 2), 2) + Math.cos(omega1) * Math.cos(omega2) * Math.pow(Math.sin(delta2 / 2), 2);
                    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
                    double d = r * c;
                    // The distance is rounded to 3 decimals in SQL before storing.
                    Main.db.insertQuery("INSERT INTO distance_plant VALUES (" + i + "," + j + ",round(" + d + ",3))");
                }
            }
        }
        // Guardo il numero di vicini
        select = "select plant1, count(*) nro_vicini from distance_plant where distance<407 group by (plant1) order by plant1";

        // nro_vicini[p] counts the other plants closer than 407 km; a plant with no such neighbour
        // has no group and stays 0.
        rs = Main.db.selectQuery(select);
        while (rs.next()) {
            int plant1 = rs.getInt("plant1");
            nro_vicini[plant1] = rs.getInt("nro_vicini");
        }

        //Guardo i siti in un intorno di 407km
        select = "select plant1, plant2 from distance_plant where distance<407 order by plant1";

        rs = Main.db.selectQuery(select);

        // norm_nb is static and shared, so it is cleared before this call's weights are written.
        for (int i = 0; i < maxidplant; i++) {
            for (int j = 0; j < maxidplant; j++) {
                norm_nb[i][j] = 0;
            }
        }
        int a = 1;
        while (rs.next()) {
            int plant1 = rs.getInt("plant1");
            int plant2 = rs.getInt("plant2");
            // peso = 1/n_vicini
            double temp = Math.pow(10, 3);
            // Weight = 1/n rounded to 3 decimals: n=3 gives 0.333 and n=7 gives 0.143, so each row
            // sums to about 1. Row and column indices are plant id minus 1, and pairs beyond 407
            // km stay 0. lisaPreProcessingTraining pairs row i with the (i+1)-th smallest id, so
            // the two line up when the ids are exactly 1..48.
            double valMod = Math.round(1.0 / nro_vicini[plant1] * temp) / temp;
            // gli indici della matrice partono da 0
            norm_nb[plant1 - 1][plant2 - 1] = valMod;
        }
    }

    /**
     * Rebuilds dataset_hourly from info_nrel_normalizzate and, for every plant row, stores per
     * variable the plant's z-score times the weighted sum of its neighbours' z-scores at the same
     * timestamp.
     */
    public static void lisaPreProcessingTraining(double[] idplants, double[][] norm_nb) {
        System.out.println("Lisa hourly preprocessing started...");

        // Create dataset_hourly table
        String u = "DROP TABLE IF EXISTS dataset_hourly";
        // Recreating dataset_hourly discards any columns added to it earlier, such as ora or the
        // pcnm columns.
        Main.db.insertQuery(u);

        // Execute a Query
        String d = "CREATE TABLE dataset_hourly AS SELECT * FROM info_nrel_normalizzate";
        Main.db.insertQuery(d);
        d = "ALTER TABLE dataset_hourly ADD COLUMN tempI double precision, ADD COLUMN pressureI double precision, ADD COLUMN windspeedI double precision, ADD COLUMN humidityI double precision, ADD COLUMN dewpointI double precision, ADD COLUMN windbearingI double precision, ADD COLUMN cloudcoverI double precision, ADD COLUMN  azimuthI double precision, ADD COLUMN altitudeI double precision,ADD COLUMN power_prevI double precision ";
        Main.db.insertQuery(d);
        // HOURLY
        for (int i = 0; i < maxplantamerica; i++) {
            System.out.println("Plant " + i);
            double idp = idplants[i + 1];

            // costruisco il vettore Zi
            String s = "SELECT tstamp2::text AS data, temperature, pressure, windspeed, humidity, dewpoint, windbearing, cloudcover,azimuth,altitude,power_prev FROM dataset_hourly WHERE idplant=" + idp + " ORDER BY tstamp2 asc";

            // The rows of one plant are read in time order; timestamp counts them, so the first
            // row of each plant is the case timestamp == 1.
            ResultSet pr = Main.db.selectQuery(s);
            int timestamp=1;
            int linecount=1;
            try {
                // recupera tutti gli istanti temporali
                while (pr.next()) {
                    // linecount starts at 1 and is incremented before the check, so progress
                    // prints at 50, 100, and so on.
                    linecount++;
                    if (linecount % 50 == 0) System.out.print(linecount + "..");
                    // una riga per volta
                    double[] zI=new double[10], Ii=new double[10];
                    // Date
                    String date = pr.getString(1);
                    // temperature
                    double temp = pr.getDouble(2);
                    // pressure
                    double pres = pr.getDouble(3);
                    // windspeed
                    double winds = pr.getDouble(4);
                    // humidity
                    double humi = pr.getDouble(5);
                    // dewpoint
                    double dew = pr.getDouble(6);
                    // windbearing
                    double windb = pr.getDouble(7);
                    // cloudcover
                    double cloud = pr.getDouble(8);
                    // azimuth
                    double azi = pr.getDouble(9);
                    // altitude
                    double alt = pr.getDouble(10);
                    // power_prev
                    double powerprev = pr.getDouble(11);
                    // The z-score uses the mean and sample standard deviation over this plant's
                    // rows up to and including the current time; ISO text timestamps compare in
                    // time order. For example, values 0.2, 0.4, 0.6 with current 0.6 give mean
                    // 0.4, sd 0.2 and z = 1. A zero deviation yields NaN or Infinity, which is
                    // replaced by 0 before the update.
                    if (timestamp>1){
                        String st = "SELECT avg(temperature),avg(pressure), avg(windspeed), avg(humidity), avg(dewpoint), avg(windbearing), avg(cloudcover),avg(azimuth),avg(altitude),avg(power_prev),stddev_samp(temperature),stddev_samp(pressure), stddev_samp(windspeed), stddev_samp(humidity), stddev_samp(dewpoint), stddev_samp(windbearing), stddev_samp(cloudcover),stddev_samp(azimuth),stddev_samp(altitude),stddev_samp(power_prev) FROM dataset_hourly WHERE idplant=" + idp + " AND tstamp2::text <= '" + date + "'";
                          ResultSet prs = Main.db.selectQuery(st);
                        while (prs.next()) {
                            // (valore - media) / deviazione standard
                            zI[0] = (temp - prs.getDouble(1)) / prs.getDouble(11);
                            zI[1] = (pres - prs.getDouble(2)) / prs.getDouble(12);
                            zI[2] = (winds - prs.getDouble(3)) / prs.getDouble(13);
                            zI[3] = (humi - prs.getDouble(4)) / prs.getDouble(14);
                            zI[4] = (dew - prs.getDouble(5)) / prs.getDouble(15);
                            zI[5] = (windb - prs.getDouble(6)) / prs.getDouble(16);
                            zI[6] = (cloud - prs.getDouble(7)) / prs.getDouble(17);
                            zI[7] = (azi - prs.getDouble(8)) / prs.getDouble(18);
                            zI[8] = (alt - prs.getDouble(9)) / prs.getDouble(19);
                            zI[9] = (powerprev - prs.getDouble(10)) / prs.getDouble(20);
                        }
                    }
                    
                    // sommatoria per tutti i j
                    double[] sumJ = new double[10];
                    sumJ[0] = 0;
                    sumJ[1] = 0;
                    sumJ[2] = 0;
                    sumJ[3] = 0;
                    sumJ[4] = 0;
                    sumJ[5] = 0;
                    sumJ[6] = 0;
                    sumJ[7] = 0;
                    sumJ[8] = 0;
                    sumJ[9] = 0;
                    // per ogni sito
                    for (int j = 0; j < maxplantamerica; j++) {
                        double[] zJ=new double[10], resJ=new double[10];
                            // Only neighbours with a positive weight contribute. The neighbour row
                            // is matched on the identical timestamp text; if it has none, zJ stays
                            // all zeros and adds nothing.
                            if(norm_nb[i][j]>0){
                            double idp_nb = idplants[j + 1];
                            // recupera i valori del sito vicino all'ora ti-esima
                            String t = "SELECT tstamp2::text AS data, temperature, pressure, windspeed, humidity, dewpoint, windbearing, cloudcover,azimuth,altitude,power_prev FROM dataset_hourly WHERE idplant=" + idp_nb + " AND tstamp2::text LIKE '" + date + "'";
                            ResultSet prn = Main.db.selectQuery(t);
                            while (prn.next()) {
                                double tempN = prn.getDouble(2);
                                double presN = prn.getDouble(3);
                                double windsN = prn.getDouble(4);
                                double humiN = prn.getDouble(5);
                                double dewN = prn.getDouble(6);
                                double windbN = prn.getDouble(7);
                                double cloudN = prn.getDouble(8);
                                double aziN = prn.getDouble(9);
                                double altN = prn.getDouble(10);
                                double powerprevN = prn.getDouble(11);
                                // The first-row test uses this plant's counter, so the neighbour's
                                // z-score is computed over its own history up to the same time.
                                if (timestamp>1){
                                    String st = "SELECT avg(temperature),avg(pressure), avg(windspeed), avg(humidity), avg(dewpoint), avg(windbearing), avg(cloudcover),avg(azimuth),avg(altitude),avg(power_prev),stddev_samp(temperature),stddev_samp(pressure), stddev_samp(windspeed), stddev_samp(humidity), stddev_samp(dewpoint), stddev_samp(windbearing), stddev_samp(cloudcover),stddev_samp(azimuth),stddev_samp(altitude), stddev_samp(power_prev)FROM dataset_hourly WHERE idplant=" + idp_nb + " AND tstamp2::text <= '" + date + "'";
                                    ResultSet prs = Main.db.selectQuery(st);
                                    while (prs.next()) {
                                        zJ[0] = (tempN - prs.getDouble(1)) / prs.getDouble(11);
                                        zJ[1] = (presN - prs.getDouble(2)) / prs.getDouble(12);
                                        zJ[2] = (windsN - prs.getDouble(3)) / prs.getDouble(13);
                                        zJ[3] = (humiN - prs.getDouble(4)) / prs.getDouble(14);
                                        zJ[4] = (dewN - prs.getDouble(5)) / prs.getDouble(15);
                                        zJ[5] = (windbN - prs.getDouble(6)) / prs.getDouble(16);
                                        zJ[6] = (cloudN - prs.getDouble(7)) / prs.getDouble(17);
                                        zJ[7] = (aziN - prs.getDouble(8)) / prs.getDouble(18);
                                        zJ[8] = (altN - prs.getDouble(9)) / prs.getDouble(19);
                                        zJ[9]= (powerprevN - prs.getDouble(10)) / prs.getDouble(20);
                                    }
                                }
                            }
                            // norm_nb * zJ
                            resJ[0] = norm_nb[i][j] * zJ[0];
                            resJ[1] = norm_nb[i][j] * zJ[1];
                            resJ[2] = norm_nb[i][j] * zJ[2];
                            resJ[3] = norm_nb[i][j] * zJ[3];
                            resJ[4] = norm_nb[i][j] * zJ[4];
                            resJ[5] = norm_nb[i][j] * zJ[5];
                            resJ[6] = norm_nb[i][j] * zJ[6];
                            resJ[7] = norm_nb[i][j] * zJ[7];
                            resJ[8] = norm_nb[i][j] * zJ[8];
                            resJ[9] = norm_nb[i][j] * zJ[9];

                            // NaN terms are skipped so one neighbour with constant history does
                            // not turn the whole sum into NaN.
                            if (!Double.isNaN(resJ[0])) {
                                sumJ[0] = sumJ[0] + resJ[0];
                            }
                            if (!Double.isNaN(resJ[1])) {
                                sumJ[1] = sumJ[1] + resJ[1];
                            }
                            if (!Double.isNaN(resJ[2])) {
                                sumJ[2] = sumJ[2] + resJ[2];
                            }
                            if (!Double.isNaN(resJ[3])) {
                                sumJ[3] = sumJ[3] + resJ[3];
                            }
                            if( !Double.isNaN(resJ[4])) sumJ[4]=sumJ[4] + resJ[4];
                            if( !Double.isNaN(resJ[5])) sumJ[5]=sumJ[5] + resJ[5];
                            if( !Double.isNaN(resJ[6])) sumJ[6]=sumJ[6] + resJ[6];
                            if( !Double.isNaN(resJ[7])) sumJ[7]=sumJ[7] + resJ[7];
                            if( !Double.isNaN(resJ[8])) sumJ[8]=sumJ[8] + resJ[8];
                            if( !Double.isNaN(resJ[9])) sumJ[9]=sumJ[9] + resJ[9];
                        }
                    }
                    // Ii= zI*sumJ(norm_nb*zJ)

                    Ii[0] = zI[0] * sumJ[0];
                    Ii[1] = zI[1] * sumJ[1];
                    Ii[2] = zI[2] * sumJ[2];
                    Ii[3] = zI[3] * sumJ[3];
                    Ii[4] = zI[4] * sumJ[4];

                    Ii[5] = zI[5] * sumJ[5];
                    Ii[6] = zI[6] * sumJ[6];
                    Ii[7] = zI[7] * sumJ[7];
                    Ii[8] = zI[8] * sumJ[8];
                    Ii[9] = zI[9] * sumJ[9];

                    // insert values in the r-th row
                    if (timestamp==1){
                        String ins = "UPDATE dataset_hourly SET tempI=0, pressureI=0, windspeedI=0, humidityI=0, dewpointI=0, windbearingI=0, cloudcoverI=0, azimuthI=0, altitudeI=0,power_prevI=0  WHERE idplant=" + idp + " AND tstamp2::text LIKE '" + date + "'";
                        Main.db.insertQuery(ins);
                    }
                    else{
                        // Java prints NaN and infinities as the words NaN and Infinity, which
                        // would not be numeric literals in the SQL text, so they are replaced by 0
                        // first.
                        for(int val=0; val<Ii.length;val++){
                            if(Double.isNaN(Ii[val])) Ii[val]=0;
                            if(Double.isInfinite(Ii[val])) Ii[val]=0;
                        }
                        // Updates every row of this plant whose timestamp text equals the current
                        // one.
                        String ins = "UPDATE dataset_hourly SET tempI=" + Ii[0] + ",pressureI=" + Ii[1] + ", windspeedI=" + Ii[2] + ", humidityI=" + Ii[3] + ", dewpointI=" + Ii[4] + ", windbearingI=" + Ii[5] + ", cloudcoverI=" + Ii[6] + ", azimuthI=" + Ii[7] + ", altitudeI=" + Ii[8] + ", power_prevI=" + Ii[9] + " WHERE idplant=" + idp + " AND tstamp2::text LIKE '" + date + "'";
                        Main.db.insertQuery(ins);
                    }
                
                    // timestamp counts processed rows, not distinct times.
                    timestamp++;
                }
            } catch (SQLException e) {
                // A failed query ends the remaining rows of this plant only; the outer loop moves
                // on to the next plant.
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a day-of-year column to info_nrel_complete, dropping any previous one, so a rerun
     * starts from an empty column.
     */
    public static void insert_day_values() throws SQLException, ParseException {
        System.out.println("Insert day values in info_nrel_complete");
        Main.db.insertQuery("ALTER TABLE info_nrel_complete DROP COLUMN IF EXISTS day");
        Main.db.insertQuery("ALTER TABLE info_nrel_complete ADD COLUMN day double precision");
        // finding day of the year
        String datetime = "SELECT distinct(substring(tstamp2::text,0,5)) FROM info_nrel_complete";
        ResultSet rs = Main.db.selectQuery(datetime);

        while (rs.next()) {
            int years = Integer.parseInt(rs.getString(1));
            //Check if year is bisestile 
            boolean bisesto = (years % 4 == 0) && (years % 100 != 0) || (years % 400 == 0);

            // substring(..., 0, 11) keeps 'YYYY-MM-DD', which is cast to date; only the dates of
            // this year are numbered with its leap flag.
            String datelist = "SELECT distinct(substring(tstamp2::text,0,11))::date FROM info_nrel_complete WHERE tstamp2::text LIKE '" + years + "-%'";
            ResultSet rs1 = Main.db.selectQuery(datelist);
            while (rs1.next()) {
                Date data = rs1.getDate(1);

                Calendar cal = Calendar.getInstance();
                cal.setTime(data);
                // DAY_OF_YEAR is 1-based and MONTH is 0-based, so month > 1 means March onward.
                // Shifting non-leap years by one gives each date the same number as in a leap
                // year: 1 March is 60 + 1 = 61, and 31 December is 366. This matches the fixed
                // 1..366 bounds in normalizza.
                int day = cal.get(Calendar.DAY_OF_YEAR);
                int month = cal.get(Calendar.MONTH);
                if (!bisesto && month > 1) {
                    day = day + 1;
                }
                // java.sql.Date prints as yyyy-mm-dd, so the pattern 'date %' matches every hour
                // of that date.
                Main.db.insertQuery("UPDATE info_nrel_complete SET day=" + day + " WHERE tstamp2::text like '" + data + " %'");
            }
        }
    }

    /**
     * Data normalization
     *
     * @throws SQLException
     */
    public static void normalizza() throws SQLException {
        // Copies info_nrel_complete into info_nrel_normalizzate, scales power by plant capacity,
        // recreates min_max, and min-max scales every other column except tstamp2, cloudcover and
        // humidity.
        System.out.println("Normalization...");

        long start = System.currentTimeMillis();


        String select;
        String create;


        // The source table is only read, so normalization can be rerun from the unscaled data.
        String d = "DROP TABLE IF EXISTS info_nrel_normalizzate";
        Main.db.insertQuery(d);
        create = "CREATE TABLE info_nrel_normalizzate AS ( SELECT * FROM info_nrel_complete)";
        Main.db.insertQuery(create);

        // idplant and icon become double precision so that they can hold the fractional values of
        // the later update.
        Main.db.insertQuery("ALTER TABLE info_nrel_normalizzate ALTER COLUMN idplant TYPE double precision");
        Main.db.insertQuery("ALTER TABLE info_nrel_normalizzate ALTER COLUMN icon TYPE double precision");


        System.out.println("Normalizing attribute power");
        // Power is scaled per plant here, which is why the min-max loop excludes it.
        normalizza_mwh();

        // retrieve min and max of each column
        // idsito

        select = "SELECT min(idplant),max(idplant),min(lat),max(lat),min(lon),max(lon) FROM plant";
        // Bounds for idplant, lat and lon come from the plant table, not from the rows being
        // normalized.
        ResultSet rs = Main.db.selectQuery(select);
        rs.next();
        double min_idsito = rs.getDouble(1);
        double max_idsito = rs.getDouble(2);

        double min_lat = rs.getDouble(3);
        double max_lat = rs.getDouble(4);
        double min_lon = rs.getDouble(5);
        double max_lon = rs.getDouble(6);

        // Fixed bounds: day uses 1..366 as produced by insert_day_values, and ora uses hours 2..20
        // as in addHours.
        double min_day = 1;
        double max_day = 366;
        double min_ora = 2;
        double max_ora = 20;

        // icon
        select = "SELECT min(idicon),max(idicon) FROM icon";
        rs = Main.db.selectQuery(select);
        rs.next();
        double min_icon = rs.getDouble(1);
        // The icon maximum is widened by ceil(30%): a maximum of 10 becomes 10 + 3 = 13, so the
        // existing ids stay below 1 after scaling.
        double max_icon = rs.getDouble(2) + Math.ceil(rs.getDouble(2) * 0.3); // adding 30% space

        // altitude, azimuth, temperature, pressure, windspeed, dewpoint, windbearing
        select = "SELECT min(altitude),max(altitude),min(azimuth),max(azimuth),min(temperature),max(temperature),min(pressure),max(pressure), min(windspeed),max(windspeed),min(dewpoint),max(dewpoint),min(windbearing),max(windbearing)FROM info_nrel_normalizzate";
        // The weather and sun-position bounds are taken from the data itself.
        rs = Main.db.selectQuery(select);
        rs.next();
        double min_altitude = rs.getDouble(1);
        double max_altitude = rs.getDouble(2);

        double min_azimuth = rs.getDouble(3);
        double max_azimuth = rs.getDouble(4);

        double min_temperatura_ambiente = rs.getDouble(5);
        double max_temperatura_ambiente = rs.getDouble(6);

        double min_pressure = rs.getDouble(7);
        double max_pressure = rs.getDouble(8);

        double min_windspeed = rs.getDouble(9);
        double max_windspeed = rs.getDouble(10);

        double min_dewpoint = rs.getDouble(11);
        double max_dewpoint = rs.getDouble(12);

        double min_windbearing = rs.getDouble(13);
        double max_windbearing = rs.getDouble(14);

        /*
         * Create min/max table 
         */

        // Drop table if exists
        d = "DROP TABLE IF EXISTS min_max";
        // Recreating min_max also removes the rows that normalizeSpatial and lisaNormalization
        // add, so those methods must run after this one.
        Main.db.insertQuery(d);
        // create min/max table
        String c = "CREATE TABLE min_max (attributo character varying(20) NOT NULL, min double precision, max double precision)";
        Main.db.insertQuery(c);

        // insert row
        String insert = "INSERT INTO min_max(attributo,min,max) VALUES"
                + "('idplant'," + min_idsito + "," + max_idsito + ")"
                + ",('altitude'," + min_altitude + "," + max_altitude + ")"
                + ",('azimuth'," + min_azimuth + "," + max_azimuth + ")"
                + ",('lat'," + min_lat + "," + max_lat + ")"
                + ",('lon'," + min_lon + "," + max_lon + ")"
                + ",('day'," + min_day + "," + max_day + ")"
                + ",('ora'," + min_ora + "," + max_ora + ")"
                + ",('temperature'," + min_temperatura_ambiente + "," + max_temperatura_ambiente + ")"
                + ",('pressure'," + min_pressure + "," + max_pressure + ")"
                + ",('windspeed'," + min_windspeed + "," + max_windspeed + ")"
                + ",('icon'," + min_icon + "," + max_icon + ")"
                + ",('dewpoint'," + min_dewpoint + "," + max_dewpoint + ")"
                + ",('windbearing'," + min_windbearing + "," + max_windbearing + ")";

        Main.db.insertQuery(insert);
        System.out.println(insert);

        // Columns attributes update
        String att = "SELECT column_name FROM information_schema.columns where table_name='info_nrel_normalizzate' AND column_name NOT IN ('tstamp2','power','cloudcover','humidity')";
        // Each listed column needs a min_max row under the same name; the columns produced by
        // include_features, plus day, are all covered by the insert above.
        ResultSet attRS = Main.db.selectQuery(att);
        while (attRS.next()) {
            String attribute = attRS.getString("column_name");
            // remove : "
            attribute = attribute.replace("\"", "");
            System.out.println("Normalizing attribute: " + attribute);
            // retrieve min/max
            String minMax = "SELECT min,max FROM min_max WHERE attributo LIKE '" + attribute + "'";


            ResultSet minMaxRS = Main.db.selectQuery(minMax);
            minMaxRS.next();
            double min = minMaxRS.getDouble("min");
            double max = minMaxRS.getDouble("max");
            // normalize
            String update = "UPDATE info_nrel_normalizzate SET " + attribute
                    + "= round(((" + attribute + "-(" + min + "))/(" + (max - min) + "))::numeric,3)";
            // Same rescaling as the other normalizations: round((x - min)/(max - min), 3).
            Main.db.insertQuery(update);
        }
        // Ending normalization
        long end = ((System.currentTimeMillis() - start) / 1000 / 60);
        System.out.println("Normalization done in " + end + " minutes");
        System.out.println("Normalization done");
    }

    /**
     * Power normalization by the plant's mwp
     *
     * @throws SQLException
     */
    public static void normalizza_mwh() throws SQLException {
        // Divides each plant's power by its mwp, rounded to 3 decimals, one UPDATE per plant:
        // power 2.5 with mwp 5 becomes 0.5.
        System.out.println("Normalizing mWh...");
        ResultSet pRS = Main.db.selectQuery("SELECT DISTINCT idplant,mwp FROM plant ORDER BY idplant");
        while (pRS.next()) {
            int idplant = pRS.getInt("idplant");
            double mwp = pRS.getInt("mwp");
            System.out.println("Id plant: " + idplant);
            String update = "UPDATE info_nrel_normalizzate SET power= round((power::numeric/" + mwp + "),3) WHERE idplant= " + idplant;
            Main.db.insertQuery(update);
        }
    }

    public static void include_features() {
        System.out.println("Include feature from azimuth_altitude and  history...");


        // costruisco la tabella info_nrel_complete unendo plant, info_nrel_orarie, history e azimuth_altitude
        String create = "CREATE TABLE info_nrel_complete AS (SELECT i.idplant,p.lat,p.lon, h.tstamp2,h.temperature,h.pressure, h.windspeed, h.humidity, h.icon, h.dewpoint, h.windbearing, h.cloudcover, aa.altitude,aa.azimuth, i.power FROM azimuth_altitude aa, info_nrel_orarie i, history h,plant p WHERE p.idplant=i.idplant and h.tstamp2::text like i.data and h.idplant=i.idplant "
                + " and i.idplant =aa.idplant and aa.data like  concat(substring(i.data::text,9,2),'/',substring(i.data::text,6,2)) and aa.ora::text like substring(i.data::text,12,9))";
        // Joins the plant, info_nrel_orarie, history and azimuth_altitude tables. History matches
        // on the timestamp text, and azimuth_altitude matches on 'DD/MM' built from characters
        // 9-10 and 6-7 of i.data and on the 'HH:MM:SS' text from character 12. There is no DROP
        // first, so info_nrel_complete must not exist yet.
        Main.db.insertQuery(create);


    }

    /**
     * Sets NULLs in five history columns to 0, leaving temperature and pressure untouched; this
     * must run before include_features reads history.
     */
    public static void modifica_null() {
        System.out.println("Change null value in 0..");
        Main.db.insertQuery("UPDATE history SET windspeed=0 where windspeed is null");
        Main.db.insertQuery("UPDATE history SET humidity=0 where humidity is null");
        Main.db.insertQuery("UPDATE history SET dewpoint=0 where dewpoint is null");
        Main.db.insertQuery("UPDATE history SET windbearing=0 where windbearing is null");
        Main.db.insertQuery("UPDATE history SET cloudcover=0 where cloudcover is null");
    }

    public static void correggi_ore_mancanti() throws SQLException, InterruptedException {
        System.out.println("Fixing missing rows...");
        String select;
        int idsito;

        String data;

        // Groups history by plant and 'YYYY-MM-DD' and keeps plant-days with fewer than 19 rows,
        // the count of hours 2 through 20.
        String daysQ = "SELECT * FROM"
                + " (select idplant,"
                + " substring(tstamp2::text,0,11) as data,"
                + " count(substring(tstamp2::text,11,9)) AS cont"
                + " FROM history"
                + " GROUP BY idplant,substring(tstamp2::text,0,11)) t1"
                + " where t1.cont<19";
        ResultSet rs = Main.db.selectQuery(daysQ);
        while (rs.next()) {
            idsito = rs.getInt("idplant");
            data = rs.getString("data");

            select = "SELECT substring(tstamp2::text,0,11) as data, "
                    + "substring(tstamp2::text,12,2) as ora "
                    + "FROM history "
                    + "WHERE idplant=" + idsito + " AND tstamp2::text LIKE '" + data + "%' "
                    + "ORDER BY tstamp2";

            System.out.println(select);
            ResultSet rs2 = Main.db.selectQuery(select);

            // c is the hour expected next, starting at 2 as the first hour of a day.
            int c = 2;
            int day = 0;
            boolean riga;
            // Past the last row, hour 21 stands for the end of the day, so the missing last hours
            // up to 20 are filled as well.
            while ((riga = rs2.next()) || c < 21) {
                int ora = 21;
                if (riga) {
                    rs2.getString("data");
                    ora = Integer.parseInt(rs2.getString("ora"));
                }
                // While the observed hour is past the expected one, the previous hour's row is
                // copied to the missing hour. For example, hours 2, 3, 6: at 6 the expected hour
                // is 4, so the 03:00 row is copied to 04:00 and then that copy to 05:00.
                while (ora > c) {

                    // copia i dati dell'ora precedente nell'ora mancante
                    String dataprelev;
                    // Hours below 10 are zero-padded so that the text matches the timestamp
                    // format.
                    if (c - 1 < 10) {
                        dataprelev = data + " " + "0" + (c - 1) + ":00:00";
                    } else {
                        dataprelev = data + " " + (c - 1) + ":00:00";
                    }

                    String datamanc;
                    if (c < 10) {
                        datamanc = data + " " + "0" + c + ":00:00";
                    } else {
                        datamanc = data + " " + c + ":00:00";
                    }

                    // The insert has no column list, so these columns must be in the table's
                    // column order; tstamp2 is replaced by the missing timestamp and every other
                    // value comes from the previous hour.
                    select = "insert into history (SELECT "
                            + "idplant,idhost,tstamp,'" + datamanc + "',temperature,pressure,windspeed,"
                            + "humidity,summary,icon,precipintensity,precipprobability,preciptype,apparenttemperature,"
                            + "dewpoint,windbearing,cloudcover,ozone "
                            + "FROM history "
                            + "WHERE idplant=" + idsito + " AND tstamp2::text LIKE '" + dataprelev + "%')";
                    System.out.println(select);
                    Main.db.insertQuery(select);
                    // Moves c past the filled hour; the increment below then moves it past the
                    // observed one: in the example it goes from 4 to 6, then to 7.
                    c++;
                }
                c++;
            }
        }
    }
}
