#!/usr/bin/env bash
# 构建准备（pom.xml 在 initialize 阶段调用）：取 AAR/JAR 依赖并解压到 target/classes 与 target/test-classes，
# 再用 Debian 的 aapt 生成资源包和各库的 R 类，写 Robolectric 的 test_config.properties
set -eu -o pipefail
cd "$(dirname "$0")"
T=$PWD/target
# 资源包里带着 assets：它们或清单改了就重做
[ -f $T/libs.done ] && [ -z "$(find src/main/assets src/main/AndroidManifest.xml -newer $T/libs.done)" ] && exit 0
mkdir -p $T/deps $T/aar $T/r
# 类型 group 版本 artifact...（逐个列出，不走传递依赖）；"test" 行之后是测试范围
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
s=compile
while read t g v as; do [ $t != test ] || { s=test; continue; }; for a in $as; do
  echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><scope>$s</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done; done <<'E'
aar androidx.activity 1.9.3 activity activity-compose activity-ktx
jar androidx.annotation 1.8.1 annotation annotation-jvm
aar androidx.annotation 1.4.1 annotation-experimental
jar androidx.arch.core 2.2.0 core-common
aar androidx.arch.core 2.2.0 core-runtime
aar androidx.autofill 1.0.0 autofill
jar androidx.collection 1.4.4 collection collection-jvm collection-ktx
aar androidx.compose.animation 1.7.6 animation-android animation-core-android
aar androidx.compose.foundation 1.7.6 foundation-android foundation-layout-android
aar androidx.compose.material 1.6.0 material-icons-core-android
aar androidx.compose.material 1.7.0 material-ripple-android
aar androidx.compose.material3 1.3.1 material3-android
aar androidx.compose.runtime 1.7.6 runtime-android runtime-saveable-android
aar androidx.compose.ui 1.7.6 ui-android ui-geometry-android ui-graphics-android ui-text-android ui-unit-android ui-util-android
jar androidx.concurrent 1.1.0 concurrent-futures
aar androidx.core 1.13.1 core core-ktx
aar androidx.customview 1.0.0 customview customview-poolingcontainer
aar androidx.emoji2 1.3.0 emoji2
aar androidx.exifinterface 1.3.6 exifinterface
aar androidx.graphics 1.0.1 graphics-path
aar androidx.interpolator 1.0.0 interpolator
jar androidx.lifecycle 2.8.7 lifecycle-common lifecycle-common-java8 lifecycle-common-jvm
aar androidx.lifecycle 2.8.7 lifecycle-livedata-core lifecycle-process lifecycle-runtime-android lifecycle-runtime-compose-android lifecycle-runtime-ktx-android lifecycle-viewmodel-android lifecycle-viewmodel-ktx lifecycle-viewmodel-savedstate
aar androidx.media3 1.8.0 media3-common media3-container media3-database media3-datasource media3-decoder media3-exoplayer media3-exoplayer-hls media3-extractor media3-ui
aar androidx.profileinstaller 1.3.1 profileinstaller
aar androidx.recyclerview 1.3.0 recyclerview
aar androidx.savedstate 1.2.1 savedstate savedstate-ktx
aar androidx.startup 1.1.1 startup-runtime
aar androidx.tracing 1.0.0 tracing
aar androidx.versionedparcelable 1.1.1 versionedparcelable
jar com.google.guava 33.3.1-android guava
jar com.google.guava 1.0.2 failureaccess
jar com.google.guava 9999.0-empty-to-avoid-conflict-with-guava listenablefuture
jar org.jetbrains 23.0.0 annotations
jar org.jetbrains.kotlinx 0.17.0 atomicfu-jvm
jar org.jetbrains.kotlinx 1.7.3 kotlinx-coroutines-android kotlinx-coroutines-core-jvm
test
aar androidx.compose.ui 1.7.6 ui-test-android ui-test-junit4-android
aar androidx.test 1.0.1 annotation
aar androidx.test 1.5.0 core runner
aar androidx.test 1.6.1 monitor
aar androidx.test.espresso 3.5.0 espresso-core espresso-idling-resource
aar androidx.test.ext 1.1.5 junit
aar androidx.test.services 1.4.2 storage
jar com.google.code.findbugs 2.0.2 jsr305
jar com.squareup 2.1.1 javawriter
jar javax.inject 1 javax.inject
jar org.hamcrest 1.3 hamcrest-core hamcrest-integration hamcrest-library
jar org.jetbrains.kotlinx 1.7.3 kotlinx-coroutines-test-jvm
E
echo '</dependencies></project>'; } > $T/deps/pom.xml
mvn -q -B -f $T/deps/pom.xml dependency:copy-dependencies -Dmdep.useSubDirectoryPerScope=true -DoutputDirectory=$T/deps
res=() pkgs=
for s in compile:classes test:test-classes; do
  o=$T/${s#*:}
  for f in $T/deps/${s%:*}/*; do
    n=$T/aar/$(basename $f)
    case $f in
      *.jar) unzip -qo $f -d $o ;;
      *.aar) unzip -qo $f -d $n
        for j in $n/classes.jar $n/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $o; done
        [ ! -d $n/res ] || res+=(-S $n/res)
        [ ! -s $n/R.txt ] || pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml) ;;
    esac
  done
done
# aapt v1 不认 aapt2 的 <id name=".."/>；framework-res 是 API 29，没有 android:lStar
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#; /<attr name="android:lStar"/d' {} +
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  --extra-packages ${pkgs#:} -J $T/r -F $T/app.ap_
javac -nowarn -d $T/classes $(find $T/r -name '*.java')
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=cn.renbezo.tv\n' \
  $T/app.ap_ $PWD/src/main/AndroidManifest.xml $PWD/src/main/assets > $T/test-classes/com/android/tools/test_config.properties
touch $T/libs.done
