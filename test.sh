#!/usr/bin/env bash
# Installs PostgreSQL if absent, starts it, creates the role and database that database.cfg names
# (block type=domestic), loads schema.sql, then builds the jar and clus.jar and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
cfg() { sed -n "/type=domestic/,/password/s/^$1=//p" database.cfg | tr -d '";'; }
user=$(cfg user); password=$(cfg password); database=$(cfg database)

if ! command -v pg_ctlcluster >/dev/null 2>&1; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
read -r version cluster < <(pg_lsclusters -h | head -n 1 | awk '{print $1, $2}')
pg_ctlcluster "$version" "$cluster" start 2>/dev/null || true
as_postgres() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"; }
until runuser -u postgres -- pg_isready -q; do sleep 1; done
[ "$(as_postgres -c "SELECT 1 FROM pg_roles WHERE rolname='$user'")" = 1 ] ||
  as_postgres -c "CREATE ROLE $user LOGIN CREATEDB PASSWORD '$password'"
[ "$(as_postgres -c "SELECT 1 FROM pg_database WHERE datname='$database'")" = 1 ] ||
  as_postgres -c "CREATE DATABASE $database OWNER $user"
PGPASSWORD="$password" psql -q -v ON_ERROR_STOP=1 -h localhost -U "$user" -d "$database" -f schema.sql

mvn -B -ntp package
