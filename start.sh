#!/bin/sh
# Starts the program under Robolectric and prints the screen:
#   ./start.sh [activity class] [key=value | key:int=1 | key:bool=true ...]
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
exec java -Dfile.encoding=UTF-8 -Drobolectric.usePreinstrumentedJars=false \
	-cp "target/test-classes:target/classes:$(cat target/test.classpath)" cn.solmevia.Start "$@"
