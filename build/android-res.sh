#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, res for aapt),
# packages the resources with Debian's aapt 1 and writes the R classes of the app and of each library.
set -euo pipefail
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target; u=$t/aar; r=$t/generated-sources/r
rm -rf "$u" "$r"; mkdir -p "$u" "$r" "$t/classes" "$t/test-classes/com/android/tools"
res=(); pkgs=(com.talririo.jiafeigou.dobyrelease com.talririo.smart.base)
for aar in "$t"/aars/*.aar; do
  d=$u/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt 1 does not know three newer forms
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
  -S src/main/res "${res[@]}" -J "$r" -F "$t/resources.ap_"
app=$r/com/talririo/jiafeigou/R.java
sed -i 's/public static final class/public static class/' "$app"
inner=$(sed -n 's/.*public static class \([a-z_]*\) {.*/\1/p' "$app")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = com.talririo.jiafeigou ] && continue
  f=$r/${p//.//}/R.java; mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"
    for c in $inner; do echo "  public static final class $c extends com.talririo.jiafeigou.R.$c {}"; done
    echo "}"; } > "$f"
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.talririo.jiafeigou
EOF
