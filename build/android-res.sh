#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources (see pom.xml).
#
# In : target/aar/main.list, target/aar/test.list  AAR files of the resolved dependency graph, in
#                                                 Maven's order (maven-dependency-plugin build-classpath)
#      src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Out: target/aar/{main,test}/NN-name/            each AAR unpacked
#      target/classes, target/test-classes        classes.jar + libs/*.jar of each AAR, extracted:
#                                                 javac, kotlinc and surefire all have these dirs
#                                                 on their class paths already
#      target/generated-sources/aapt/**/R.java    R of the app, of the other project packages and of every AAR
#      target/resources.ap_                       resources.arsc + binary XML + assets
#      target/generated-test-resources/robolectric/com/android/tools/test_config.properties
#      target/generated-test-resources/robolectric/robolectric-deps.properties
set -euo pipefail
shopt -s inherit_errexit   # also stop on errors inside $(...)

basedir=$(cd "$(dirname "$0")/.." && pwd)
cd "$basedir"

APP_PACKAGE=com.alnoza.phonecasemaker
# the project's other packages that read the same resources through an R class of their own
PROJECT_PACKAGES=(com.alnoza.sdkphonecasemaker com.alnoza.stylebaby com.evnonex.imagepickerlibrary)
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk   # Debian's, API 29
target=${1:-$basedir/target}   # Maven passes its build folder
gen=$target/generated-sources/aapt
cfgdir=$target/generated-test-resources/robolectric/com/android/tools

# 1. Tools (CI starts on a fresh machine): Debian's aapt, framework-res.apk and unzip.
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "[android-res] installing aapt android-framework-res unzip (apt-get)"
  SUDO=; [ "$(id -u)" -eq 0 ] || SUDO="sudo -n"
  export DEBIAN_FRONTEND=noninteractive
  $SUDO apt-get update -q >/dev/null
  $SUDO apt-get install -y -q --no-install-recommends aapt android-framework-res unzip >/dev/null
fi

# 2. Unpack the AARs. Their values files are written for aapt2; Debian's aapt is aapt 1 with
#    an API 29 framework, so rewrite the three constructs it rejects:
#      <id name="x"/>                       -> <item type="id" name="x"/>
#      <attr format="f" name="android:x"/>  -> <attr name="android:x"/>   (format of a framework attr)
#      <attr name="android:lStar"/>         -> dropped (API 31 attr; its R field is re-added in 4b)
fix_values_for_aapt1() {
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>##g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}
unpack_aars() { # $1 = list file, $2 = folder; prints the unpacked folders in list order
  [ -s "$1" ] || return 0
  local n=0 aar d
  mkdir -p "$2"
  for aar in $(tr ':' '\n' < "$1"); do
    n=$((n + 1))
    d=$2/$(printf '%02d' $n)-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    fix_values_for_aapt1 "$d"
    echo "$d"
  done
}
rm -rf "$target/aar/main" "$target/aar/test"
main_aars=$(unpack_aars "$target/aar/main.list" "$target/aar/main")
test_aars=$(unpack_aars "$target/aar/test.list" "$target/aar/test")

# 3. AAR classes onto the class paths.
extract_classes() { # $1 = AAR folders, $2 = destination
  local d j
  mkdir -p "$2"
  for d in $1; do
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
extract_classes "$main_aars" "$target/classes"
extract_classes "$test_aars" "$target/test-classes"

# 4. aapt: one resource table for app + libraries; app res first (first match wins), then the
#    AARs in Maven's dependency order. One R.java per package.
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -1; }
res_args=(-S src/main/res)
packages=("${PROJECT_PACKAGES[@]}")
for d in $main_aars; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  packages+=("$(manifest_package "$d")")
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)

rm -rf "$gen"; mkdir -p "$gen" "$cfgdir"
cmd=(aapt package -f -m --auto-add-overlay
     -M src/main/AndroidManifest.xml
     -I "$FRAMEWORK_RES"
     "${res_args[@]}" "${asset_args[@]}"
     -J "$gen"
     --extra-packages "$extra"
     -F "$target/resources.ap_")
printf '%q ' "${cmd[@]}" > "$target/aapt-command.txt"; echo >> "$target/aapt-command.txt"
"${cmd[@]}"

# 4b. androidx.core reads R.styleable.ColorStateListItem_android_lStar (on API 31+, if set): alias it
#     to its app-namespace twin ColorStateListItem_lStar, in every R.java.
find "$gen" -name R.java -print0 | xargs -0 sed -i -E \
  's#^([[:space:]]*public static (final )?int) ColorStateListItem_lStar[[:space:]]*=[[:space:]]*([0-9]+);#&\n\1 ColorStateListItem_android_lStar = \3;#'

# 5. Robolectric (binary resources mode) reads this file from the test class path.
cat > "$cfgdir/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
EOF

# 5b. ... and takes android-all from the jar Maven resolved, instead of looking it up (and maybe
#     downloading it) in whatever local repository its own resolver picks.
android_all=$(cat "$target/aar/android-all.list")
android_all_version=$(basename "$android_all" .jar); android_all_version=${android_all_version#android-all-}
echo "org.robolectric\\:android-all\\:$android_all_version=$android_all" \
  > "$target/generated-test-resources/robolectric/robolectric-deps.properties"
echo "[android-res] $(echo $main_aars | wc -w)+$(echo $test_aars | wc -w) AARs; R.java for $APP_PACKAGE and $(echo "$extra" | tr ':' '\n' | wc -l) more packages"
