#!/usr/bin/env bash
# Stops what start.sh started: parse-server, then the PostgreSQL cluster (state stays in $RUN).
RUN=${RUN:-/tmp/parse-backend}; PG=/usr/lib/postgresql/15/bin
[ -f $RUN/parse-server.pid ] && kill $(cat $RUN/parse-server.pid) 2>/dev/null; rm -f $RUN/parse-server.pid
[ -d $RUN/pg/data ] && runuser -u postgres -- $PG/pg_ctl -D $RUN/pg/data -m fast -w -s stop 2>/dev/null
exit 0
