#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes on the class path (androidx.test:monitor's on the test one) and runs Debian's aapt
# over the app's and the libraries' resources into R.java and target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/r
mkdir -p $gen target/classes target/test-classes
res=() packages=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  case $aar in */monitor-*) out=target/test-classes ;; *) out=target/classes ;; esac
  unzip -q -o "$dir/classes.jar" -d $out
  if [ -d "$dir/res" ]; then
    # aapt1 knows ids only as <item type="id" .../>.
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -J $gen -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")"
