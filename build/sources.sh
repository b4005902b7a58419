#!/bin/bash
# Copies src/main/java to target/built-sources, less the files listed in build/not-built.txt
# (the sources that do not compile yet; every change that brings a file into the build shortens it).
set -e
cd "$(dirname "$0")/.."
out=target/built-sources
rm -rf $out && mkdir -p $out
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > target/all-sources.txt
grep -v '^\s*#' build/not-built.txt | sed '/^\s*$/d' | sort > target/not-built.sorted
comm -23 target/all-sources.txt target/not-built.sorted | (cd src/main/java && xargs -r cp --parents -t ../../../$out)
