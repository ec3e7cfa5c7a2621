#!/bin/sh
# Build step: takes classes.jar out of each AAR in $1 and unpacks its classes into $2 (Maven puts no AAR on a class path).
set -e
for aar in "$1"/*.aar; do
  [ -f "$aar" ] || continue
  tmp="$1/$(basename "$aar" .aar)"
  mkdir -p "$tmp"
  (cd "$tmp" && jar xf "$aar" classes.jar)
  if [ -f "$tmp/classes.jar" ]; then (cd "$2" && jar xf "$tmp/classes.jar"); fi
done
