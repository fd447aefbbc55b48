-- Tables that the jobs read and that no code creates: raw inputs and result tables.
-- Load with: psql -d <database of database.cfg> -f schema.sql (it keeps tables that exist).

-- NREL PV: hourly rows per plant, plants with coordinates
CREATE TABLE IF NOT EXISTS plants_nrel (idplant double precision, lat double precision, lon double precision);
CREATE TABLE IF NOT EXISTS nrel_dataset_hourly (idplant double precision, lat double precision, lon double precision,
  day double precision, ora double precision, temperature double precision, altitude double precision,
  azimuth double precision, pressure double precision, windspeed double precision, humidity double precision,
  icon double precision, dewpoint double precision, windbearing double precision, cloudcover double precision,
  power double precision, data timestamp, anno integer);

-- Italian PV: hourly dataset and test split of each run (1-5; GenerateDatasets makes 6-10) and the
-- full hourly data of all years; the measured irradiance is irradiamento in the datasets and
-- irr_sensori in the test tables, the forecast one irr_pvgis_mod
CREATE TABLE IF NOT EXISTS it_dataset_hourly_full (id integer, idsito double precision, idmodel double precision,
  idbrand double precision, lat double precision, lon double precision, ageinmonths double precision,
  data timestamp, anno integer, day double precision, ora double precision, temperatura_ambiente double precision,
  irradiamento double precision, irr_sensori double precision, irr_pvgis_mod double precision,
  irri_pvgis_mod double precision, pressure double precision, windspeed double precision, humidity double precision,
  icon double precision, dewpoint double precision, windbearing double precision, cloudcover double precision,
  tempi double precision, irri double precision, pressurei double precision, windspeedi double precision,
  humidityi double precision, dewpointi double precision, windbearingi double precision, cloudcoveri double precision,
  dist double precision, kwh_prev double precision, kwh_previ double precision, altitude double precision,
  azimuth double precision, altitudei double precision, azimuthi double precision, pcnm1 double precision,
  pcnm2 double precision, pcnm3 double precision, pcnm4 double precision, pcnm5 double precision,
  pcnm6 double precision, pcnm7 double precision, pcnm8 double precision, pcnm9 double precision,
  pcnm10 double precision, pcnm11 double precision, pcnm12 double precision, pcnm13 double precision,
  pcnm14 double precision, pcnm15 double precision, kwh double precision);
CREATE TABLE IF NOT EXISTS it_dataset_hourly_1 (LIKE it_dataset_hourly_full);
CREATE TABLE IF NOT EXISTS it_dataset_hourly_2 (LIKE it_dataset_hourly_full);
CREATE TABLE IF NOT EXISTS it_dataset_hourly_3 (LIKE it_dataset_hourly_full);
CREATE TABLE IF NOT EXISTS it_dataset_hourly_4 (LIKE it_dataset_hourly_full);
CREATE TABLE IF NOT EXISTS it_dataset_hourly_5 (LIKE it_dataset_hourly_full);
CREATE TABLE IF NOT EXISTS it_test_hourly_1 (LIKE it_dataset_hourly_full);
CREATE TABLE IF NOT EXISTS it_test_hourly_2 (LIKE it_dataset_hourly_full);
CREATE TABLE IF NOT EXISTS it_test_hourly_3 (LIKE it_dataset_hourly_full);
CREATE TABLE IF NOT EXISTS it_test_hourly_4 (LIKE it_dataset_hourly_full);
CREATE TABLE IF NOT EXISTS it_test_hourly_5 (LIKE it_dataset_hourly_full);

-- Italian PV, daily layout: one row per plant and day with the values of hours 2 to 20 in
-- columns suffixed by the hour (it_dataset_daily_full, it_dataset_daily_1-5, it_test_daily_1-5)
DO $$
DECLARE
  cols text := 'id integer, idsito double precision, idmodel double precision, idbrand double precision, '
    || 'lat double precision, lon double precision, ageinmonths double precision, anno integer, data date, '
    || 'day double precision, dist double precision';
  t text;
BEGIN
  FOR i IN 1..15 LOOP
    cols := cols || format(', pcnm%s double precision', i);
  END LOOP;
  FOR h IN 2..20 LOOP
    FOREACH t IN ARRAY ARRAY['ora', 'temperatura', 'irradiamento', 'pressure', 'windspeed', 'humidity', 'icon',
        'dewpoint', 'windbearing', 'cloudcover', 'kwh', 'irr_pvgis_mod', 'tempi', 'irri', 'irri_pvgis_mod',
        'pressurei', 'windspeedi', 'humidityi', 'dewpointi', 'windbearingi', 'cloudcoveri', 'altitude',
        'azimuth', 'altitudei', 'azimuthi'] LOOP
      cols := cols || format(', %s%s double precision', t, h);
    END LOOP;
    cols := cols || format(', kwh%1$s_prev double precision, kwh%1$s_previ double precision', h);
  END LOOP;
  EXECUTE format('CREATE TABLE IF NOT EXISTS it_dataset_daily_full (%s)', cols);
  FOR r IN 1..5 LOOP
    EXECUTE format('CREATE TABLE IF NOT EXISTS it_dataset_daily_%s (LIKE it_dataset_daily_full)', r);
    EXECUTE format('CREATE TABLE IF NOT EXISTS it_test_daily_%s (LIKE it_dataset_daily_full)', r);
  END LOOP;
END $$;

-- NREL wind: hourly rows per plant (windspeed_rc is the forecast wind speed), plants with coordinates
CREATE TABLE IF NOT EXISTS plants_nrel_wind (id double precision, lat double precision, long double precision);
CREATE TABLE IF NOT EXISTS nrel_wind_dataset_hourly (idplant double precision, lat double precision,
  lon double precision, day double precision, hour double precision, temperature double precision,
  pressure double precision, windspeed double precision, humidity double precision, idicon double precision,
  dewpoint double precision, windbearing double precision, cloudcover double precision, power double precision,
  windspeed_rc double precision, data timestamp);

-- Results of the experiments (the experiments recreate them with -init 1)
CREATE TABLE IF NOT EXISTS predictions_nn (criteria text, setting integer, run integer, flagwindow integer,
  parzendim integer, lambda double precision, kernelsize double precision, idplant double precision,
  day double precision, hour integer, prediction double precision, measured double precision);
CREATE TABLE IF NOT EXISTS error_nn_daily_plant (criteria text, setting integer, irr text, run integer,
  flagwindow integer, parzendim integer, lambda double precision, kernelsize double precision,
  plant double precision, day double precision, rmse double precision, rrmse double precision,
  mape double precision, mae double precision, r2 double precision);
CREATE TABLE IF NOT EXISTS execution_time (id integer, dataset integer, criteria text, run integer,
  flagwindow integer, parzendim integer, exectime bigint);
CREATE TABLE IF NOT EXISTS execution_time_total (id integer, dataset integer, criteria text, run integer,
  flagwindow integer, parzendim integer, exectime bigint);
