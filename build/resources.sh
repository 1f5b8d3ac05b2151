#!/bin/bash
# Build step (generate-sources): unpacks the AndroidX aars that maven-dependency-plugin copied to $1/aars, puts their
# classes into $1/classes (as an APK holds its libraries), makes R and the packed resources with Debian's aapt, and
# writes the file through which Robolectric finds the manifest and the resources.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "resources.sh: needs Debian's aapt and android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
packages=()
res_args=()
for aar in "$target"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$target/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # androidx.test's monitor is for Robolectric alone: it goes with the test classes
        classes="$target/classes"; case "$name" in monitor-*) classes="$target/test-classes" ;; esac
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$classes"
        if [ -d "$dir/res" ]; then
            # aapt v1 reads <item type="id" name="x"/>, not the aapt2 form <id name="x"/>
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    fi
    # Material's resources use forms that aapt v1 can't read: its classes are there for compiling only.
    case "$name" in material-*) continue ;; esac
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.syterel.compactcassette
PROPS

# The stand-in for the app's native library (stubs/native), loaded through java.library.path
java_home="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$target/native"
if [ ! -f "$target/native/libnative-lib.so" ] || [ "$base/stubs/native/native-lib.c" -nt "$target/native/libnative-lib.so" ]; then
    gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
        -o "$target/native/libnative-lib.so" "$base/stubs/native/native-lib.c"
fi
