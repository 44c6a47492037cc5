#!/usr/bin/env bash
# Prepares what a Gradle Android build would: AAR classes and resources,
# R classes made by Debian's aapt, and Robolectric's config. Args: EXTRA_R_PACKAGES
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
extra=$1
mkdir -p $T

stamp=$T/android-res.stamp
sum=$( (cat pom.xml tools/* src/main/AndroidManifest.xml; find src/main/res src/main/assets $T/aars -type f | sort | xargs cat) | sha1sum)
if [ -f $stamp ] && [ "$(cat $stamp)" = "$sum" ]; then exit 0; fi

# 1. Kotlin Android Extensions re-targeted at the unshaded compiler.
if [ ! $T/kae/kae-unshaded.jar -nt $T/kae/kotlin-android-extensions.jar ]; then
  java tools/Unshade.java $T/kae/kotlin-android-extensions.jar $T/kae/kae-unshaded.jar \
    org/jetbrains/kotlin/com/intellij/=com/intellij/
fi

# 2. AARs: classes onto the class path, resources into aapt. Libraries still on the support library move to androidx.
support=(android/support/v4/app/Fragment=androidx/fragment/app/Fragment
         android/support/v4/app/ActivityCompat=androidx/core/app/ActivityCompat
         android/support/v4/view/ViewPager=androidx/viewpager/widget/ViewPager
         android/support/v4/view/PagerAdapter=androidx/viewpager/widget/PagerAdapter
         android/support/v4/view/ViewCompat=androidx/core/view/ViewCompat
         android/support/v4/view/VelocityTrackerCompat=androidx/core/view/VelocityTrackerCompat
         android/support/v4/content/ContextCompat=androidx/core/content/ContextCompat
         android/support/v4/view/NestedScrolling=androidx/core/view/NestedScrolling
         android/support/v4/view/ScrollingView=androidx/core/view/ScrollingView
         android/support/v4/widget/NestedScrollView=androidx/core/widget/NestedScrollView
         android/support/v7/widget/RecyclerView=androidx/recyclerview/widget/RecyclerView
         android/support/annotation/=androidx/annotation/)
rm -rf $T/aar; mkdir -p $T/aar $T/classes
res_args=(); pkgs=$extra
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar/$n
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    case $n in arouter-api*|bga-banner*|refresh-*)
      java tools/Unshade.java "$jar" "$jar.x" "${support[@]}"; mv "$jar.x" "$jar";; esac
    unzip -qq -o "$jar" -d $T/classes -x META-INF/MANIFEST.MF module-info.class "META-INF/versions/*" >/dev/null || [ $? = 11 ]
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done

# 3. AAR values that aapt v1 and the API 29 framework-res can't read.
find $T/aar -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
  -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
  -e 's#<attr name="android:lStar"/>##g'

# 4. R for the app and every library package.
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -m -J $T/generated-sources/r \
  --extra-packages "$pkgs" -F $T/resources.ap_

# 5. core 1.9 reads ColorStateListItem_android_lStar, which API 29 has no attribute for.
find $T/generated-sources/r -name R.java -print0 | xargs -0 sed -i \
  's/^\(\s*\)public static final int ColorStateListItem_lStar=\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/'
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)

# 6. Robolectric reads the app's resources and manifest from the apk.
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
echo "$sum" > $stamp
