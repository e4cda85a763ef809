#!/usr/bin/env bash
# 替身：频道背后的直播源服务器在这里拿不到。用 Debian 的 ffmpeg 生成一段短 HLS 流（测试图案 + 音调），
# 由 python3 的 http.server 在 localhost:8090 提供：channels.json 中的每个 /<名称>.m3u8 都是这段流，
# /gone/ 下的地址不存在（404），用来走备用源。用法: bash stubs/stream-server.sh（Ctrl-C 停止）
set -e
cd "$(dirname "$0")/.."
d=target/stream
mkdir -p $d
[ -f $d/stream.m3u8 ] || ffmpeg -loglevel error -f lavfi -i testsrc=size=320x180:rate=25 -f lavfi -i sine \
  -t 60 -c:v libx264 -c:a aac -f hls -hls_time 2 -hls_list_size 0 -hls_segment_filename "$d/seg%d.ts" $d/stream.m3u8
for n in $(grep -o 'localhost:8090/[a-z]*\.m3u8' src/main/assets/channels.json | cut -d/ -f2); do cp $d/stream.m3u8 $d/$n; done
exec python3 -m http.server 8090 --bind 127.0.0.1 --directory $d
