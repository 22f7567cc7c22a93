#!/usr/bin/env bash
# Local Parse backend: PostgreSQL 15 + PostGIS on 127.0.0.1:$PGPORT, parse-server 9.10.0 on http://127.0.0.1:1337/parse
# Run as root on Debian 12. State (db, logs, pids, recorded pushes) lives in $RUN (default /tmp/parse-backend).
set -euo pipefail
cd "$(dirname "$0")"; D=$PWD; RUN=${RUN:-/tmp/parse-backend}; PGPORT=${PGPORT:-54329}; PG=/usr/lib/postgresql/15/bin
# 1. install what is missing (Node >= 20.19 must already be there: Debian 12's own nodejs 18 is too old for parse-server 9)
command -v node >/dev/null || { echo "needs Node.js >= 20.19 with npm"; exit 1; }
[ -f /usr/share/postgresql/15/extension/postgis.control ] || { apt-get update -qq   # postgis pulls in postgresql-15
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends postgresql-15-postgis-3 >/dev/null; }
# package.json pins parse-server 9.10.0 and router 2.2.0 (2.3.0 breaks /batch and Cloud Code's Parse calls)
grep -qs '"2.2.0"' node_modules/router/package.json || npm ci --no-audit --no-fund --loglevel=error
# 2. PostgreSQL cluster owned by the non-root user "postgres" (initdb/postgres refuse to run as root)
id postgres >/dev/null 2>&1 || useradd --system --no-create-home postgres
mkdir -p $RUN/logs; chmod 755 $RUN; install -d -o postgres -m 700 $RUN/pg
[ -f $RUN/pg/data/PG_VERSION ] || runuser -u postgres -- $PG/initdb -D $RUN/pg/data -U postgres --auth=trust -E UTF8 >/dev/null
runuser -u postgres -- $PG/pg_ctl -D $RUN/pg/data status >/dev/null || runuser -u postgres -- $PG/pg_ctl -D $RUN/pg/data \
  -l $RUN/pg/server.log -w -s -o "-c listen_addresses=127.0.0.1 -p $PGPORT -k $RUN/pg" start
SQL="env PGOPTIONS=-cclient_min_messages=warning $PG/psql -h 127.0.0.1 -p $PGPORT -U postgres -qtA"
[ "$($SQL -c "select 1 from pg_database where datname='parse'")" = 1 ] || $SQL -c "create database parse"
$SQL -d parse -c "create extension if not exists postgis"   # parse-server uses ST_DistanceSphere for geo queries
# 3. parse-server (appId/clientKey/URL must match src/main/res/values/strings.xml)
up() { node -e "fetch('http://127.0.0.1:1337/parse/health').then(r=>process.exit(r.ok?0:1),()=>process.exit(1))"; }
up && { echo "parse-server already running"; exit 0; }
cat > $RUN/config.json <<JSON
{ "appId": "datingapp-local", "masterKey": "${MASTER_KEY:-local-master-key}", "clientKey": "local-client-key",
  "databaseURI": "postgres://postgres@127.0.0.1:$PGPORT/parse", "serverURL": "http://127.0.0.1:1337/parse",
  "host": "127.0.0.1", "port": 1337, "mountPath": "/parse", "cloud": "$D/cloud/main.js", "logsFolder": "$RUN/logs",
  "allowClientClassCreation": true, "enforcePrivateUsers": false,
  "filesAdapter": { "module": "@parse/fs-files-adapter" },
  "push": { "adapter": { "module": "$D/../stubs/push-adapter.js", "options": { "file": "$RUN/pushes.jsonl" } } } }
JSON
cd $RUN   # the fs files adapter stores ParseFiles under ./files
nohup node $D/node_modules/parse-server/bin/parse-server config.json > parse-server.log 2>&1 &
echo $! > $RUN/parse-server.pid
for i in $(seq 120); do
  up && { echo "parse-server up: http://127.0.0.1:1337/parse (pid $(cat $RUN/parse-server.pid), log $RUN/parse-server.log)"; exit 0; }
  kill -0 $(cat $RUN/parse-server.pid) 2>/dev/null || break; sleep 0.5
done
echo "parse-server did not come up:"; tail -30 $RUN/parse-server.log; exit 1
