#!/usr/bin/env bash
# Brings up what the app needs on this machine, and is safe to run again: MariaDB and Redis from
# Debian's packages (installed when missing), the database and its user, and the monitoring-object
# stand-in (stubs/monitoring-object). Run from anywhere; needs root for the installs.
set -euo pipefail
cd "$(dirname "$0")/.."
DB_NAME=${DB_NAME:-zw_user}
DB_USER=${DB_USER:-zw_user}
DB_PASSWORD=${DB_PASSWORD:-zw_user}
MO_PORT=${MONITORING_OBJECT_PORT:-9301}

need=()
command -v mariadbd >/dev/null 2>&1 || [ -x /usr/sbin/mariadbd ] || need+=(mariadb-server)
command -v redis-server >/dev/null 2>&1 || need+=(redis-server)
command -v python3 >/dev/null 2>&1 || [ -x /usr/bin/python3 ] || need+=(python3)
if [ ${#need[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq "${need[@]}" >/dev/null
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
  (setsid /usr/sbin/mariadbd --user=mysql --bind-address=127.0.0.1 >/tmp/mariadb.log 2>&1 &)
  for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
SQL

if ! redis-cli -h 127.0.0.1 ping >/dev/null 2>&1; then
  redis-server --bind 127.0.0.1 --port 6379 --dir /tmp --daemonize yes >/dev/null
  for _ in $(seq 30); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 1; done
fi

if ! (exec 3<>/dev/tcp/127.0.0.1/"$MO_PORT") 2>/dev/null; then
  (MONITORING_OBJECT_PORT=$MO_PORT setsid /usr/bin/python3 stubs/monitoring-object/server.py \
    >/tmp/monitoring-object.log 2>&1 &)
  for _ in $(seq 30); do (exec 3<>/dev/tcp/127.0.0.1/"$MO_PORT") 2>/dev/null && break; sleep 1; done
fi
echo "services up: MariaDB ($DB_NAME), Redis, monitoring-object stand-in on port $MO_PORT"
