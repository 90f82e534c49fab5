#!/usr/bin/env bash
# Installs mariadb-server if it is missing, starts it on 127.0.0.1, creates the database and the
# user that src/main/resources/dbpool.properties names, and loads db/schema.sql. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."
props=src/main/resources/dbpool.properties
prop() { grep "^$1=" "$props" | head -1 | cut -d= -f2-; }
url=$(prop baseDB.url); user=$(prop baseDB.user); password=$(prop baseDB.password)
db=${url##*/}; db=${db%%\?*}
if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mysqladmin ping --silent >/dev/null 2>&1; then
  service mariadb start >/dev/null
  for i in $(seq 60); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$password';
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL ON \`$db\`.* TO '$user'@'127.0.0.1';
GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
SQL
mysql -uroot "$db" < db/schema.sql
echo "MariaDB ready: database $db, user $user on 127.0.0.1"
