-- Tables of 003_miscsearch. Item times are epoch milliseconds; meddler's are date-times.
CREATE TABLE IF NOT EXISTS music (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  globalid VARCHAR(64), title VARCHAR(255), artist VARCHAR(255), album VARCHAR(255),
  url VARCHAR(1024), postfix VARCHAR(16), eigenvalue TEXT, filemd5 VARCHAR(64), newfilemd5 VARCHAR(64),
  playtime INT DEFAULT 0, bitrate INT DEFAULT 0, size INT DEFAULT 0, type VARCHAR(32), year INT DEFAULT 0,
  genre VARCHAR(64), vendortype VARCHAR(64), createtime BIGINT DEFAULT 0, updatetime BIGINT DEFAULT 0,
  urltext TEXT, anchortext TEXT, surtext TEXT,
  KEY (globalid)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS music_cache (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(255), artist VARCHAR(255), album VARCHAR(255), url VARCHAR(1024), refurl VARCHAR(1024),
  postfix VARCHAR(16), eigenvalue TEXT, filemd5 VARCHAR(64), newfilemd5 VARCHAR(64),
  playtime INT DEFAULT 0, bitrate INT DEFAULT 0, size INT DEFAULT 0, type VARCHAR(32), year INT DEFAULT 0,
  genre VARCHAR(64), vendortype VARCHAR(64), vendorid VARCHAR(255), moved INT DEFAULT 0, deleted INT DEFAULT 0,
  createtime BIGINT DEFAULT 0, updatetime BIGINT DEFAULT 0, urltext TEXT, anchortext TEXT, surtext TEXT,
  referer VARCHAR(1024),
  KEY (url(255)), KEY (vendortype, vendorid)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS eigenvalue (
  filemd5 VARCHAR(64) NOT NULL PRIMARY KEY,
  eigenvalue TEXT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS lyric (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  globalid VARCHAR(64), title VARCHAR(255), artist VARCHAR(255), album VARCHAR(255), url VARCHAR(1024),
  lyric TEXT, filemd5 VARCHAR(64), vendortype VARCHAR(64), isdel INT DEFAULT 0,
  createtime BIGINT DEFAULT 0, updatetime BIGINT DEFAULT 0,
  KEY (globalid)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS music_history (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(255), artist VARCHAR(255), album VARCHAR(255), url VARCHAR(1024), postfix VARCHAR(16),
  filemd5 VARCHAR(64), playtime INT DEFAULT 0, bitrate INT DEFAULT 0, size INT DEFAULT 0,
  vendortype VARCHAR(64), createtime BIGINT DEFAULT 0, updatetime BIGINT DEFAULT 0,
  KEY (url(255))
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wirelessring (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  globalid VARCHAR(64), title VARCHAR(255), artist VARCHAR(255), album VARCHAR(255),
  rbturl VARCHAR(1024), rbtprice VARCHAR(32), ringurl VARCHAR(1024), ringprice VARCHAR(32),
  downurl VARCHAR(1024), downprice VARCHAR(32), lnum INT DEFAULT 0, filemd5 VARCHAR(64),
  vendortype VARCHAR(64), createtime BIGINT DEFAULT 0, updatetime BIGINT DEFAULT 0,
  KEY (globalid)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS meddler (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  queryword VARCHAR(255), tid VARCHAR(64), seq INT DEFAULT 0, albummeta VARCHAR(1024),
  song VARCHAR(255), singer VARCHAR(255), version VARCHAR(64),
  onlinetime DATETIME NULL, offlinetime DATETIME NULL, createtime DATETIME NULL, updatetime DATETIME NULL,
  valid INT DEFAULT 0, addedby VARCHAR(64),
  KEY (queryword)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS import_log (
  project VARCHAR(64) NOT NULL, vendorType VARCHAR(64) NOT NULL, date VARCHAR(8) NOT NULL, hour VARCHAR(2) NOT NULL,
  success BIGINT DEFAULT 0, failed BIGINT DEFAULT 0,
  PRIMARY KEY (project, vendorType, date, hour)
) DEFAULT CHARSET=utf8mb4;
