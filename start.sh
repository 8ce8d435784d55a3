#!/usr/bin/env bash
# Starts the app (or, with the argument "tabslide", the tab demo) under Robolectric against the
# server's replacement on 127.0.0.1: prints what the screen shows and writes target/start-*.png.
cd "$(dirname "$0")"
exec mvn -B -q test -Dtest=Start -Dprogram="${1:-jw}" -DtrimStackTrace=false
