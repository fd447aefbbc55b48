-- Tables that the jobs read and that no code creates: raw inputs and result tables.
-- Load with: psql -d <database of database.cfg> -f schema.sql (it keeps tables that exist).

-- NREL PV: hourly rows per plant, plants with coordinates
CREATE TABLE IF NOT EXISTS plants_nrel (idplant double precision, lat double precision, lon double precision);
CREATE TABLE IF NOT EXISTS nrel_dataset_hourly (idplant double precision, lat double precision, lon double precision,
  day double precision, ora double precision, temperature double precision, altitude double precision,
  azimuth double precision, pressure double precision, windspeed double precision, humidity double precision,
  icon double precision, dewpoint double precision, windbearing double precision, cloudcover double precision,
  power double precision, data timestamp, anno integer);

-- Italian PV: hourly dataset and test split of each run (1-5; GenerateDatasets makes 6-10)
CREATE TABLE IF NOT EXISTS it_dataset_hourly_1 (idsito double precision, idbrand double precision,
  idmodel double precision, lat double precision, lon double precision, ageinmonths double precision,
  day double precision, ora double precision, temperatura_ambiente double precision,
  irradiamento double precision, irr_pvgis_mod double precision, irr_sensori double precision,
  altitude double precision, azimuth double precision, pressure double precision, windspeed double precision,
  humidity double precision, icon double precision, dewpoint double precision, windbearing double precision,
  cloudcover double precision, kwh double precision, data timestamp, anno integer);
CREATE TABLE IF NOT EXISTS it_dataset_hourly_2 (LIKE it_dataset_hourly_1);
CREATE TABLE IF NOT EXISTS it_dataset_hourly_3 (LIKE it_dataset_hourly_1);
CREATE TABLE IF NOT EXISTS it_dataset_hourly_4 (LIKE it_dataset_hourly_1);
CREATE TABLE IF NOT EXISTS it_dataset_hourly_5 (LIKE it_dataset_hourly_1);
CREATE TABLE IF NOT EXISTS it_test_hourly_1 (LIKE it_dataset_hourly_1);
CREATE TABLE IF NOT EXISTS it_test_hourly_2 (LIKE it_dataset_hourly_1);
CREATE TABLE IF NOT EXISTS it_test_hourly_3 (LIKE it_dataset_hourly_1);
CREATE TABLE IF NOT EXISTS it_test_hourly_4 (LIKE it_dataset_hourly_1);
CREATE TABLE IF NOT EXISTS it_test_hourly_5 (LIKE it_dataset_hourly_1);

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
