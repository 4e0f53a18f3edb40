#!/bin/bash
# Runs in generate-sources: puts the classes of each AAR the build lists on the class path (test-only
# AARs on the test class path) and makes R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar
res=() packages=(to.done.lib)
unpack() { # aar, class output
  local dir=$t/aar/$(basename "$1" .aar)
  rm -rf "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }
  done
  if [ "$2" = $t/classes ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2))
  fi
  return 0
}
main=$(tr ':' '\n' < $t/aar-main.txt)
for aar in $main; do unpack "$aar" $t/classes; done
for aar in $(tr ':' '\n' < $t/aar-all.txt); do
  grep -qxF "$aar" <<< "$main" || unpack "$aar" $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
