#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources), after maven-dependency-plugin has copied the aar
# dependencies to target/aar: puts each aar's classes on the classpath (androidx.test's, which
# Robolectric brings, on the test classpath), runs Debian's aapt to make R for the app and for each
# support library and the resource apk Robolectric loads, and makes the keystore of the server
# stand-in (stubs/server), which the tests also use as their trust store.
# Usage: bash build/android.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  if [[ $name == androidx.* ]]; then
    unzip -qo "$dir/classes.jar" -d "$t/test-classes"
    continue
  fi
  if [[ -f $dir/classes.jar ]]; then
    unzip -qo "$dir/classes.jar" -d "$t/classes"
  fi
  if [[ -d $dir/res ]]; then
    res+=(-S "$dir/res")
  fi
  if [[ -s $dir/R.txt ]]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$extra" -A src/main/assets -I "$framework" \
  -F "$t/resources.ap_"
if [[ ! -f $t/standin.jks ]]; then
  keytool -genkeypair -keystore "$t/standin.jks" -storepass changeit -keypass changeit -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=gdpr.adnet.example \
    -ext SAN=dns:gdpr.adnet.example,dns:api.adnetwork.example
fi
