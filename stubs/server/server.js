// Stand-in for the three servers the app talks to, which cannot be reached here:
//   /api/...         the app's own news backend (latest feed, categories, articles, ads, video
//                    playlists, podcasts, radio and TV programs),
//   /youtube/v3/...  the YouTube Data API v3 (playlistItems, search),
//   /graph/...       the Facebook Graph API (a page's videos, one video).
// It also serves the media the app opens (/media/...: images, a PDF, an HLS playlist, audio) and
// a plain page per article (/article/<id>, the share and ad links).
// Every answer is computed from the request and data.json; "{base}" in the data becomes this
// server's own address, taken from the request's Host header, so any port works.
// Usage: node stubs/server/server.js <port>      (Node.js 20, built-in modules only)
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const RAW = fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8');
const MEDIA = path.join(__dirname, 'media');
const TYPES = { '.png': 'image/png', '.pdf': 'application/pdf', '.ogg': 'audio/ogg',
  '.m3u8': 'application/vnd.apple.mpegurl' };
const PER_PAGE = 10;

const newest = (a, b) => b.date.localeCompare(a.date);

// Page n (from 1) of a list; a missing or bad page number means page 1.
function page(list, n, size = PER_PAGE) {
  const p = Math.max(1, parseInt(n, 10) || 1);
  return list.slice((p - 1) * size, p * size);
}

function catName(d, id) {
  const c = d.categories.find((c) => c.cat_id === id);
  return c ? c.title.replace(/&amp;/g, '&') : '';
}

// The full item shape NewsManager.parseNews reads (articles, podcast episodes, programs).
function item(fields) {
  return Object.assign({ ID: '', post_date: '', post_title: '', short_content: '', post_content: '',
    type: 'post', cat: '', cat_id: 0, dj: '', pdf: '', url: '',
    article_image: { large: '', medium: '' }, images: [] }, fields);
}

function article(d, a, base) {
  return item({ ID: a.id, post_date: a.date, post_title: a.title, short_content: a.short_content || '',
    post_content: a.body, type: a.type, cat: catName(d, a.cat_id), cat_id: a.cat_id, pdf: a.pdf || '',
    url: base + 'article/' + a.id, article_image: { large: a.image, medium: a.image }, images: a.images });
}

// ---- the news backend ----
function latest(d, q, m, base) {
  const list = d.articles.filter((a) => a.cat_id !== 56).sort(newest);
  const items = page(list, q.get('page'));
  const data = items.map((a) => ({ ID: a.id, title: a.title, date: a.date,
    type: a.type, url: base + 'article/' + a.id, pdf: a.pdf || '', image: a.image }));
  return [200, { data, categories: d.categories, radio: d.radio, tvs: d.tvs }];
}

function news(d, q, m, base) {
  const cat = parseInt(q.get('cat_id'), 10);
  const list = d.articles.filter((a) => a.cat_id === cat).sort(newest);
  return [200, { result: page(list, q.get('page')).map((a) => article(d, a, base)) }];
}

function latestVideos(d, q, m, base) {
  const list = d.articles.filter((a) => a.type === 'video').sort(newest);
  return [200, { result: page(list, q.get('page')).map((a) => article(d, a, base)) }];
}

function newsDetail(d, q, m, base) {
  const a = d.articles.find((a) => a.id === m[1]);
  return [200, { result: a ? article(d, a, base) : null }];
}

function playlists(d) {
  return [200, d.playlists.map((p) => ({ term_id: p.term_id, name: p.name, description: p.description,
    count: d.videos.filter((v) => v.playlist === p.term_id).length }))];
}

function playlistVideos(d, q, m) {
  const list = d.videos.filter((v) => v.playlist === m[1]).sort(newest);
  return [200, { data: page(list, q.get('page')).map((v) => ({ ID: v.id, url: v.id, title: v.title,
    date: v.date, image: v.image })) }];
}

function episodes(d, q, m) {
  const p = d.podcasts.find((p) => p.term_id === m[1]);
  const list = d.episodes.filter((e) => e.podcast === m[1]).sort(newest);
  return [200, { result: page(list, q.get('page')).map((e) => item({ ID: e.id, post_date: e.date,
    post_title: e.title, short_content: e.audio, type: 'podcast', cat: p.name,
    article_image: { large: p.description, medium: p.description } })) }];
}

function programs(d, q, m) {
  const lists = m[1] === 'radio' ? d.radio_lists : d.tv_lists;
  const l = lists.find((l) => l.term_id === m[2]);
  const list = l ? d.programs.filter((p) => p.list === l.term_id) : [];
  return [200, { result: page(list, q.get('page')).map((p) => item({ ID: p.id, post_title: p.time,
    post_content: '<b>' + p.name + '</b>', dj: p.dj, type: m[1], cat: l.name,
    article_image: { large: p.image, medium: p.image } })) }];
}

// ---- YouTube Data API v3 ----
// Page tokens are opaque to the app; here they carry the offset of the page's first item.
const token = (n) => Buffer.from('offset:' + n).toString('base64url');

function ytPage(d, q, list, kind, itemKind) {
  const size = Math.min(50, Math.max(1, parseInt(q.get('maxResults'), 10) || 5));
  let start = 0;
  if (q.get('pageToken')) {
    const t = Buffer.from(q.get('pageToken'), 'base64url').toString().split(':');
    start = t[0] === 'offset' && parseInt(t[1], 10) >= 0 ? parseInt(t[1], 10) : list.length;
  }
  const thumb = (v, width, height) => ({ url: v.image, width, height });
  const res = { kind, etag: 'cmx-' + start };
  if (start + size < list.length) res.nextPageToken = token(start + size);
  if (start > 0) res.prevPageToken = token(Math.max(0, start - size));
  res.pageInfo = { totalResults: list.length, resultsPerPage: size };
  // The app reads the video id from id.videoId on both endpoints, so playlist items carry it
  // there too (as well as in snippet.resourceId).
  res.items = list.slice(start, start + size).map((v) => ({ kind: itemKind, etag: v.id,
    id: { kind: 'youtube#video', videoId: v.id },
    snippet: { publishedAt: v.date.replace(' ', 'T') + 'Z', channelId: d.youtube.channelId,
      title: v.title, description: v.title, channelTitle: d.youtube.channelTitle,
      thumbnails: { default: thumb(v, 120, 90), medium: thumb(v, 320, 180), high: thumb(v, 480, 360) },
      resourceId: { kind: 'youtube#video', videoId: v.id } } }));
  return [200, res];
}

function playlistItems(d, q) {
  const p = d.playlists.find((p) => p.yt === q.get('playlistId'));
  const list = p ? d.videos.filter((v) => v.playlist === p.term_id).sort(newest) : [];
  return ytPage(d, q, list, 'youtube#playlistItemListResponse', 'youtube#playlistItem');
}

function search(d, q) {
  const list = q.get('channelId') === d.youtube.channelId ? d.videos.slice().sort(newest) : [];
  return ytPage(d, q, list, 'youtube#searchListResponse', 'youtube#searchResult');
}

// ---- Facebook Graph API ----
// Cursors are the base64 of a video id; "after" starts the page behind that video.
const cursor = (id) => Buffer.from(id).toString('base64');

function pick(v, fields) {
  const out = { id: v.id };
  for (const f of (fields || '').split(',')) if (f && v[f] !== undefined) out[f] = v[f];
  return out;
}

function pageVideos(d, q, m, base) {
  const list = m[1] === d.facebook.page ? d.facebook.videos : [];
  const limit = Math.max(1, parseInt(q.get('limit'), 10) || 25);
  let start = 0;
  if (q.get('after')) {
    const id = Buffer.from(q.get('after'), 'base64').toString();
    start = list.findIndex((v) => v.id === id) + 1 || list.length;
  }
  const slice = list.slice(start, start + limit);
  // The app reads paging.cursors even on an empty page, so it is always present.
  const paging = { cursors: {} };
  if (slice.length) {
    paging.cursors = { before: cursor(slice[0].id), after: cursor(slice[slice.length - 1].id) };
    if (start + limit < list.length) {
      const next = new URLSearchParams(q);
      next.set('after', paging.cursors.after);
      paging.next = base + 'graph/' + m[1] + '/videos?' + next;
    }
  }
  return [200, { data: slice.map((v) => pick(v, q.get('fields'))), paging }];
}

function video(d, q, m) {
  const v = d.facebook.videos.find((v) => v.id === m[1]);
  if (!v) return [400, { error: { message: "Unsupported get request. Object with ID '" + m[1] +
    "' does not exist", type: 'GraphMethodException', code: 100 } }];
  return [200, pick(v, q.get('fields'))];
}

// ---- pages and media ----
function articlePage(d, q, m) {
  const a = d.articles.find((a) => a.id === m[1]);
  if (!a) return [404, 'Not found\n', 'text/plain'];
  return [200, '<!DOCTYPE html><html><head><meta charset="utf-8"><title>' + a.title +
    '</title></head><body><h1>' + a.title + '</h1>' + a.body + '</body></html>\n', 'text/html; charset=utf-8'];
}

function media(d, q, m) {
  const file = path.join(MEDIA, path.basename(m[1]));
  if (!fs.existsSync(file)) return [404, 'Not found\n', 'text/plain'];
  return [200, fs.readFileSync(file), TYPES[path.extname(file)] || 'application/octet-stream'];
}

const ROUTES = [
  [/^\/api\/latest$/, latest],
  [/^\/api\/ads$/, (d) => [200, d.ads]],
  [/^\/api\/videos\/latest$/, latestVideos],
  [/^\/api\/news$/, news],
  [/^\/api\/news\/([^/]+)$/, newsDetail],
  [/^\/api\/podcasts$/, (d) => [200, d.podcasts]],
  [/^\/api\/podcasts\/([^/]+)$/, episodes],
  [/^\/api\/programs\/(radio|tv)$/, (d, q, m) => [200, m[1] === 'radio' ? d.radio_lists : d.tv_lists]],
  [/^\/api\/programs\/(radio|tv)\/([^/]+)$/, programs],
  [/^\/api\/playlists$/, playlists],
  [/^\/api\/playlists\/([^/]+)$/, playlistVideos],
  [/^\/youtube\/v3\/playlistItems$/, playlistItems],
  [/^\/youtube\/v3\/search$/, search],
  [/^\/graph\/([^/]+)\/videos$/, pageVideos],
  [/^\/graph\/([^/]+)$/, video],
  [/^\/article\/([^/]+)$/, articlePage],
  [/^\/media\/([^/]+)$/, media],
];

function answer(req) {
  const base = 'http://' + (req.headers.host || 'localhost') + '/';
  const url = new URL(req.url, base);
  if (req.method !== 'GET' && req.method !== 'HEAD') return [405, { error: 'method not allowed' }];
  for (const [re, fn] of ROUTES) {
    const m = re.exec(url.pathname);
    if (m) return fn(JSON.parse(RAW.split('{base}').join(base)), url.searchParams, m, base);
  }
  return [404, { error: 'not found' }];
}

const port = parseInt(process.argv[2], 10);
if (!port) {
  console.error('usage: node stubs/server/server.js <port>');
  process.exit(2);
}

http.createServer((req, res) => {
  let status, body, type;
  try {
    [status, body, type] = answer(req);
  } catch (e) {
    [status, body] = [500, { error: String(e) }];
  }
  if (!type) [body, type] = [JSON.stringify(body), 'application/json; charset=utf-8'];
  const buf = Buffer.isBuffer(body) ? body : Buffer.from(body);
  res.writeHead(status, { 'Content-Type': type, 'Content-Length': buf.length });
  res.end(req.method === 'HEAD' ? undefined : buf);
  console.log(req.method + ' ' + req.url + ' ' + status);
}).listen(port, () => console.log('stub server listening on http://localhost:' + port + '/'));
