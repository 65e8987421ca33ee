#!/usr/bin/env bash
# The Android steps Maven has no plugin for; the pom runs them (see BUILD-NOTES in README.md).
#   resources: unpack the AARs that dependency:copy fetched, put their classes on the class paths
#              and build the resource table and the libraries' R classes with Debian's aapt.
#   prune:     delete what Dagger generated again of the files checked in under src/main/java.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target

case "$1" in
resources)
  # Every build starts afresh: a class left from an earlier one would hide what Dagger must generate.
  rm -rf $t/aar/x $t/aapt $t/classes $t/test-classes $t/generated-sources $t/maven-status
  mkdir -p $t/classes $t/test-classes $t/aapt/gen
  for kind in main:classes test:test-classes; do
    for aar in $t/aar/${kind%%:*}/*.aar; do
      d=$t/aar/x/${kind%%:*}/$(basename "$aar" .aar)
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/${kind#*:}; fi
      done
    done
  done
  # Debian's aapt reads neither <id name=".."/> in values nor android:lStar.
  find $t/aar/x/main -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\s*\/>/d' {} +
  res=() packages=()
  for d in $t/aar/x/main/*; do
    [ -d "$d/res" ] || continue
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
  cp src/main/AndroidManifest.xml $t/aapt/
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/aapt/gen -F $t/aapt/resources.ap_
  # The app's R is the checked-in one; public.xml gives it the same ids.
  rm $t/aapt/gen/com/example/buckty/R.java
  ;;
prune)
  (cd $t/generated-sources/dagger && find . -name '*.java') | while read -r f; do
    if [ -f "src/main/java/$f" ]; then rm "$t/generated-sources/dagger/$f"; fi
  done
  ;;
esac
