# Does what Android's Gradle plugin would: AAR classes beside ours, resources linked by aapt2, Capacitor compiled.
set -e
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=target/dep
c=node_modules/@capacitor/android/capacitor/src/main
aapt2 compile --dir $c/res -o target/dep/capacitor.zip
for a in target/dep/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && aapt2 compile --dir $d/res -o $d.zip
  p=$p:$(grep -Po 'package="\K[^"]+' $d/AndroidManifest.xml)
done
aapt2 link -I target/dep/android-all-*.jar --manifest src/main/AndroidManifest.xml target/dep/*.zip \
  -A src/main/assets -A $c/assets -o target/app.apk --java target/gen --custom-package com.getcapacitor.android --extra-packages ${p#:}
javac -cp "target/classes:target/dep/*" -d target/classes $(find target/gen $c/java -name '*.java')
mvn test
