#!/bin/bash
# Run by Maven at generate-sources: unpacks the AARs that target/aars holds (test ones: target/aars-test)
# onto the class path, packages the app's res, assets and manifest with every AAR's res through Debian's
# aapt into target/resources.ap_, generates R for the app and for each library package that has resources,
# and tells Robolectric where the packaged resources are.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aar-ids $T/generated-sources/aapt
mkdir -p $T/aar $T/aar-ids/values $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt

unpack() { # aar, folder for its classes
    local d=$T/aar/$(basename "$1" .aar)
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    return 0
}
for a in $T/aars-test/*.aar; do
    [ -f $T/aars/$(basename "$a") ] || { unpack "$a" $T/test-classes; rm -rf $T/aar/$(basename "$a" .aar); }
done
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done

res=(-S src/main/res)
packages=()
ids=$T/aar-ids/values/ids
for d in $T/aar/*/; do
    if [ -d "$d/res" ]; then
        # aapt 1 wants <item type="id"> and no format on android: attrs
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
        awk '$2 == "id" { print $3 }' "$d/R.txt" >> $ids
    fi
done
sort -u $ids | awk 'BEGIN { print "<resources>" } { print "<item type=\"id\" name=\"" $1 "\"/>" } END { print "</resources>" }' > $ids.xml
rm $ids

extra=$(IFS=:; echo "${packages[*]}")
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -S $T/aar-ids \
        -A src/main/assets -I $FW -F $T/resources.ap_ -J $T/generated-sources/aapt \
        --extra-packages "$extra" > $T/aapt.log 2>&1; then
    cat $T/aapt.log >&2
    echo "aapt failed, see $T/aapt.log" >&2
    exit 1
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.branenix.presets.photo.editor.app
PROPS
