#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AAR libraries, puts their classes
# in target/classes (androidx.test ones for the tests in target/test-classes), then has Debian's
# aapt make the R classes and the compiled resources that Robolectric reads.
set -e
t=target; framework=$1; extra=$2
mkdir -p $t/unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=''
for a in $t/aar/*.aar; do
  d=$t/unpacked/$(basename $a .aar); rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  for j in $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $t/classes; done
  # androidx res clashes with support-compat 27's attrs; res/values/androidx.xml fills the gap
  case $(basename $a) in androidx*) ;; *) [ -d $d/res ] && res="$res -S $d/res" ;; esac
done
for a in $t/test-aar/*.aar; do
  d=$t/unpacked/test-$(basename $a .aar); rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
  -S src/main/res $res --extra-packages $extra -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.talredex.Straxis\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$t/resources.ap_ > $t/test-classes/com/android/tools/test_config.properties
