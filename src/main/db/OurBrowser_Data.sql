-- Schema and seed rows of the bundled database. The build turns this file into the asset
-- OurBrowser_Data.db with sqlite3; Util.copyDatabase copies it to the app's database path once,
-- and MarketProvider serves its tables (content://<packageName>.market/<table>).

-- Lets Android open the copied file with its default locale handling.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- Bookmarks and history in one table, as the stock browser kept them: a row is a bookmark when
-- bookmark = 1 and part of the history when visits > 0. date is the last visit and created the
-- time it was bookmarked, both in epoch ms; favicon is a PNG.
CREATE TABLE bookmarks (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	title TEXT,
	url TEXT,
	visits INTEGER NOT NULL DEFAULT 0,
	date INTEGER NOT NULL DEFAULT 0,
	created INTEGER NOT NULL DEFAULT 0,
	bookmark INTEGER NOT NULL DEFAULT 0,
	favicon BLOB
);

-- Typed search keywords; date is the last time each was searched, in epoch ms.
CREATE TABLE search_keyword (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	keyword TEXT UNIQUE,
	date INTEGER NOT NULL DEFAULT 0
);

-- Light apps of the home grid. id is the app's own id, icon a "lightapp/" asset path; rows with
-- isAddByUser = 0 are the recommended ones, isDeskTop = 1 puts a row on the grid in siteIndex order.
CREATE TABLE lightapp (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	id TEXT,
	title TEXT,
	link TEXT,
	icon TEXT,
	isDelAbled INTEGER NOT NULL DEFAULT 1,
	isDeskTop INTEGER NOT NULL DEFAULT 0,
	isAddByUser INTEGER NOT NULL DEFAULT 0,
	siteIndex INTEGER NOT NULL DEFAULT 0,
	isDeledByUser INTEGER NOT NULL DEFAULT 0,
	page INTEGER NOT NULL DEFAULT 0,
	isNew INTEGER NOT NULL DEFAULT 0
);

INSERT INTO lightapp (id, title, link, icon, isDelAbled, isDeskTop, isAddByUser, siteIndex, isDeledByUser, page, isNew) VALUES
	('1', 'Google', 'http://www.google.com', 'lightapp/app1.png', 1, 1, 0, 1, 0, 0, 0),
	('2', 'YouTube', 'http://m.youtube.com', 'lightapp/app2.png', 1, 1, 0, 2, 0, 0, 0),
	('3', 'Facebook', 'http://m.facebook.com', 'lightapp/app3.png', 1, 1, 0, 3, 0, 0, 0),
	('4', 'Wikipedia', 'http://en.m.wikipedia.org', 'lightapp/app4.png', 1, 1, 0, 4, 0, 0, 0),
	('5', 'Amazon', 'http://www.amazon.com', 'lightapp/app5.png', 1, 0, 0, 5, 0, 0, 0),
	('6', 'Twitter', 'http://mobile.twitter.com', 'lightapp/app6.png', 1, 0, 0, 6, 0, 0, 0);

-- Weather cities. The hot ones fill the grid of the city screen; suggestion is the text a typed
-- search matches (name, short form and Chinese name).
CREATE TABLE city (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	cityName TEXT,
	isHotCity INTEGER NOT NULL DEFAULT 0,
	suggestion TEXT
);

INSERT INTO city (cityName, isHotCity, suggestion) VALUES
	('Beijing', 1, 'beijing bj 北京'),
	('Shanghai', 1, 'shanghai sh 上海'),
	('Guangzhou', 1, 'guangzhou gz 广州'),
	('Shenzhen', 1, 'shenzhen sz 深圳'),
	('Hong Kong', 1, 'hong kong hongkong hk 香港'),
	('Chengdu', 1, 'chengdu cd 成都'),
	('Hangzhou', 1, 'hangzhou hz 杭州'),
	('Wuhan', 1, 'wuhan wh 武汉'),
	('Xi''an', 1, 'xi''an xian 西安'),
	('Nanjing', 1, 'nanjing nj 南京'),
	('Chongqing', 1, 'chongqing cq 重庆'),
	('Tianjin', 1, 'tianjin tj 天津'),
	('Suzhou', 0, 'suzhou 苏州'),
	('Qingdao', 0, 'qingdao qd 青岛'),
	('Xiamen', 0, 'xiamen xm 厦门'),
	('Dalian', 0, 'dalian dl 大连'),
	('Shenyang', 0, 'shenyang sy 沈阳'),
	('Harbin', 0, 'harbin haerbin 哈尔滨'),
	('Changchun', 0, 'changchun cc 长春'),
	('Changsha', 0, 'changsha cs 长沙'),
	('Zhengzhou', 0, 'zhengzhou zz 郑州'),
	('Jinan', 0, 'jinan jn 济南'),
	('Hefei', 0, 'hefei hf 合肥'),
	('Fuzhou', 0, 'fuzhou fz 福州'),
	('Nanchang', 0, 'nanchang nc 南昌'),
	('Kunming', 0, 'kunming km 昆明'),
	('Guiyang', 0, 'guiyang gy 贵阳'),
	('Nanning', 0, 'nanning nn 南宁'),
	('Haikou', 0, 'haikou hk 海口'),
	('Taiyuan', 0, 'taiyuan ty 太原'),
	('Shijiazhuang', 0, 'shijiazhuang sjz 石家庄'),
	('Lanzhou', 0, 'lanzhou lz 兰州'),
	('Urumqi', 0, 'urumqi wulumuqi 乌鲁木齐'),
	('Lhasa', 0, 'lhasa lasa 拉萨'),
	('Macau', 0, 'macau macao aomen 澳门'),
	('Taipei', 0, 'taipei taibei 台北');
