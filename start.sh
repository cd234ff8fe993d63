#!/usr/bin/env bash
# Builds the app and runs it under Robolectric with the stand-in servers (README: "Start").
# Usage: ./start.sh [version=CURRENT,LOWEST[,MESSAGE]] [api=down] [locales=TAG,TAG] [share=FILE|view=FILE] [ACTION ...]
args=()
for arg in "$@"; do
  value=${arg#*=}
  # A file named relative to where the command is run.
  if [ "$value" != "$arg" ] && [ -f "$value" ]; then arg="${arg%%=*}=$(realpath "$value")"; fi
  args+=("$arg")
done
cd "$(dirname "$0")"
exec mvn -B -q -ntp test -Dtest=start.StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dtests.quiet=false "-Dstart.args=$(printf '%s\037' "${args[@]}")"
