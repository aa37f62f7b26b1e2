#!/usr/bin/env bash
# The test command: brings up MariaDB, Redis and the monitoring-object stand-in, then runs the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/services.sh
mvn -B package "$@"
