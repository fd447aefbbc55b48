-- Tables that the jobs read and that no code creates: raw inputs and result tables.
-- Load with: psql -d <database of database.cfg> -f schema.sql (it keeps tables that exist).

-- NREL PV: hourly rows per plant, plants with coordinates
CREATE TABLE IF NOT EXISTS plants_nrel (idplant double precision, lat double precision, lon double precision);
CREATE TABLE IF NOT EXISTS nrel_dataset_hourly (idplant double precision, lat double precision, lon double precision,
  day double precision, ora double precision, temperature double precision, altitude double precision,
  azimuth double precision, pressure double precision, windspeed double precision, humidity double precision,
  icon double precision, dewpoint double precision, windbearing double precision, cloudcover double precision,
  pcnm1 double precision, pcnm2 double precision, pcnm3 double precision, pcnm4 double precision,
  pcnm5 double precision, pcnm6 double precision, pcnm7 double precision, pcnm8 double precision,
  pcnm9 double precision, pcnm10 double precision, pcnm11 double precision, pcnm12 double precision,
  pcnm13 double precision, pcnm14 double precision, pcnm15 double precision, pcnm16 double precision,
  pcnm17 double precision, pcnm18 double precision, pcnm19 double precision, pcnm20 double precision,
  pcnm21 double precision, pcnm22 double precision, pcnm23 double precision, pcnm24 double precision,
  pcnm25 double precision, pcnm26 double precision, pcnm27 double precision, pcnm28 double precision,
  pcnm29 double precision, pcnm30 double precision, tempi double precision, pressurei double precision,
  windspeedi double precision, humidityi double precision, dewpointi double precision,
  windbearingi double precision, cloudcoveri double precision, altitudei double precision,
  azimuthi double precision, dist double precision, power_prev double precision, power_previ double precision,
  power double precision, data timestamp, tstamp2 timestamp, anno integer);
-- NREL PV, daily layout: one row per plant and day with the values of hours 2 to 20 in columns
-- suffixed by the hour
DO $$
DECLARE
  cols text := 'idplant double precision, lat double precision, lon double precision, day double precision, '
    || 'data date, anno integer, dist double precision';
  t text;
BEGIN
  FOR i IN 1..30 LOOP
    cols := cols || format(', pcnm%s double precision', i);
  END LOOP;
  FOR h IN 2..20 LOOP
    FOREACH t IN ARRAY ARRAY['temperature', 'altitude', 'azimuth', 'pressure', 'windspeed', 'humidity', 'icon',
        'dewpoint', 'windbearing', 'cloudcover', 'tempi', 'pressurei', 'windspeedi', 'humidityi', 'dewpointi',
        'windbearingi', 'cloudcoveri', 'altitudei', 'azimuthi', 'power', 'power_prev', 'power_previ'] LOOP
      cols := cols || format(', %s%s double precision', t, h);
    END LOOP;
  END LOOP;
  EXECUTE format('CREATE TABLE IF NOT EXISTS nrel_dataset_daily (%s)', cols);
END $$;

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
  pcnm14 double precision, pcnm15 double precision, kwh double precision, temperature double precision,
  idinverter double precision, numinverter double precision);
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
-- the unsplit Italian dataset and test data that FixKwhPrev reads
CREATE TABLE IF NOT EXISTS it_dataset_hourly (LIKE it_dataset_hourly_full);
CREATE TABLE IF NOT EXISTS it_test_hourly (LIKE it_dataset_hourly_full);
-- the inverter data of the plants that TrainSettingsInverter compares
CREATE TABLE IF NOT EXISTS training_inverter (LIKE it_dataset_hourly_full);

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

-- 48-hour layout: one row per plant and pair of days, the values of hours 2 to 20 of the first day
-- suffixed by the hour and those of the second day by the hour and _2 (nrel_h48_dataset for NREL,
-- h48_dataset and h48_test for Italy)
DO $$
DECLARE
  nrel text := 'idplant double precision, lat double precision, lon double precision, day double precision, '
    || 'day_2 double precision, data date, anno integer, dist double precision, dist_2 double precision';
  it text := 'idsito double precision, idbrand double precision, idmodel double precision, lat double precision, '
    || 'lon double precision, ageinmonths double precision, day double precision, day_2 double precision, '
    || 'data date, anno integer, dist double precision, dist_2 double precision';
  t text;
  d text;
BEGIN
  FOR i IN 1..30 LOOP
    nrel := nrel || format(', pcnm%s double precision', i);
    IF i <= 15 THEN it := it || format(', pcnm%s double precision', i); END IF;
  END LOOP;
  FOREACH d IN ARRAY ARRAY['', '_2'] LOOP
    FOR h IN 2..20 LOOP
      FOREACH t IN ARRAY ARRAY['temperature', 'altitude', 'azimuth', 'pressure', 'windspeed', 'humidity', 'icon',
          'dewpoint', 'windbearing', 'cloudcover', 'tempi', 'pressurei', 'windspeedi', 'humidityi', 'dewpointi',
          'windbearingi', 'cloudcoveri', 'altitudei', 'azimuthi', 'power'] LOOP
        nrel := nrel || format(', %s%s%s double precision', t, h, d);
      END LOOP;
      nrel := nrel || format(', power_prev%1$s%2$s double precision, power_previ%1$s%2$s double precision', h, d);
      FOREACH t IN ARRAY ARRAY['temperatura', 'irradiamento', 'irr_pvgis_mod', 'altitude', 'azimuth', 'pressure',
          'windspeed', 'humidity', 'icon', 'dewpoint', 'windbearing', 'cloudcover', 'tempi', 'irri', 'pressurei',
          'windspeedi', 'humidityi', 'dewpointi', 'windbearingi', 'cloudcoveri', 'altitudei', 'azimuthi', 'kwh'] LOOP
        it := it || format(', %s%s%s double precision', t, h, d);
      END LOOP;
      it := it || format(', kwh%1$s_prev%2$s double precision, kwh%1$s_previ%2$s double precision', h, d);
    END LOOP;
  END LOOP;
  EXECUTE format('CREATE TABLE IF NOT EXISTS nrel_h48_dataset (%s)', nrel);
  EXECUTE format('CREATE TABLE IF NOT EXISTS h48_dataset (%s)', it);
  CREATE TABLE IF NOT EXISTS h48_test (LIKE h48_dataset);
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
CREATE TABLE IF NOT EXISTS predictions_nn_h48 (setting integer, run integer, idplant double precision,
  day double precision, day2 double precision, hour integer, prediction double precision, measured double precision);
-- Results of the Clus learner (algorithm 4 of TrainSettingsNREL and TrainSettingsNew)
CREATE TABLE IF NOT EXISTS predictions_clus (setting integer, run integer, idsito double precision,
  data timestamp without time zone, measured double precision, predP double precision);
CREATE TABLE IF NOT EXISTS error_clus (setting integer, run integer, idsito double precision, data date,
  maeP double precision, rmseP double precision);
CREATE TABLE IF NOT EXISTS execution_time (id integer, dataset integer, criteria text, run integer,
  flagwindow integer, parzendim integer, exectime bigint);
CREATE TABLE IF NOT EXISTS execution_time_total (id integer, dataset integer, criteria text, run integer,
  flagwindow integer, parzendim integer, exectime bigint);

-- Baselines (AVGPredictor, Persistence): error of a plant on a test day, over the first hours of
-- the day (rmse3-rmse15), over windows of hours (rmse2_4-rmse17_20) and over the whole day; day
-- holds the test date (Italy) or the normalized day (NREL)
CREATE TABLE IF NOT EXISTS avg_error_entropy (idplant double precision, day text, dataset text, run integer,
  rmse3 double precision, rmse6 double precision, rmse9 double precision, rmse12 double precision,
  rmse15 double precision, rmse2_4 double precision, rmse5_7 double precision, rmse8_10 double precision,
  rmse11_13 double precision, rmse14_16 double precision, rmse17_20 double precision, rmse double precision,
  rrmse double precision, mape double precision, mae double precision, r2 double precision);
CREATE TABLE IF NOT EXISTS persistence_error_entropy (LIKE avg_error_entropy);

-- Italian environmental data, normalized per attribute with the bounds in min_max, and the
-- PVGIS hourly irradiance per plant (tstamp as 'yyyy-MM-dd HH:mm:ss')
CREATE TABLE IF NOT EXISTS info_ambientali_orarie_normalizzate (idsito double precision, lat double precision,
  lon double precision, day double precision, ora double precision, temperatura_ambiente double precision,
  pressure double precision, windspeed double precision, humidity double precision, icon double precision,
  dewpoint double precision, windbearing double precision, cloudcover double precision,
  irradiamento double precision, kwh double precision, data timestamp, anno integer);
-- the 2014 rows with a modified PVGIS irradiance, which Irradiance compares
CREATE TABLE IF NOT EXISTS test_ora_pvgis_modificato (LIKE info_ambientali_orarie_normalizzate);
CREATE TABLE IF NOT EXISTS min_max (attributo text, min double precision, max double precision);
CREATE TABLE IF NOT EXISTS irradiance_hour (idplant integer, tstamp text, g double precision, idhostirr integer);

-- NREL plants by id (1-48), for PreProcessingNREL's distances
CREATE TABLE IF NOT EXISTS plant2 (idplant integer, lat double precision, lon double precision);

-- Italian plants and their raw inverter readings (nro_inv numbers the inverters of a plant; tempo
-- is the day and ora the hour of data)
CREATE TABLE IF NOT EXISTS plant (idplant integer, plantname text, active integer);
CREATE TABLE IF NOT EXISTS info_inverter (idsito integer, data timestamp, tempo date, ora double precision,
  power_inv integer, current_inv integer, voltage_inv integer, nro_inv integer);

-- a reduced Italian hourly dataset, for TestBagging
CREATE TABLE IF NOT EXISTS it_dataset_reduced (LIKE it_dataset_hourly_full);
