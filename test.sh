#!/usr/bin/env bash
# Starts Redis and the SMS gateway stand-in on the ports config.properties names,
# runs the tests, stops what it started and exits with Maven's status.
cd "$(dirname "$0")"
conf=src/main/resources/config.properties
value() { sed -n "s/^$1=//p" "$conf"; }
redis_port=$(value redis.port)
gateway_port=$(value msg.msg_server_url | sed -E 's#^[a-z]+://[^:/]+:([0-9]+).*#\1#')
redis-server --port "$redis_port" --save '' --appendonly no > /dev/null &
redis_pid=$!
java stubs/SmsGateway.java "$gateway_port" "$(value msg.key)" &
gateway_pid=$!
for port in "$redis_port" "$gateway_port"; do
    for i in $(seq 150); do
        (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null && break
        sleep 0.2
    done
done
mvn -B test
status=$?
kill "$redis_pid" "$gateway_pid"
wait
exit $status
