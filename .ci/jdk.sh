# Exports JAVA_HOME as a JDK 25 (Temurin on these machines); sourced by .ci/run and ./start.
for jdk in "${JAVA_HOME:-}" /usr/lib/jvm/temurin-25* /usr/lib/jvm/*-25* /usr/lib/jvm/*25*; do
    if [ -n "$jdk" ] && [ -x "$jdk/bin/java" ] && "$jdk/bin/java" -version 2>&1 | grep -q 'version "25'; then
        export JAVA_HOME="$jdk"
        break
    fi
done
"${JAVA_HOME:?no JDK 25 found}/bin/java" -version 2>&1 | grep -q 'version "25' || { echo "no JDK 25 found" >&2; exit 1; }
