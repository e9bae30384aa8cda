-- The sample bucket's job database, made-up jobs: sqlite3 stubs/MivaVex.db < stubs/MivaVex.sql
-- min1 holds the composite masks and AND/OR flags, min2 the thresholds, as JobQualifier reads them.
CREATE TABLE jobs(sort INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, branch TEXT, name TEXT, description TEXT, link TEXT, link2 TEXT,
    isFavorite BOOLEAN DEFAULT (0), isQualified BOOLEAN DEFAULT (0),
    min1 INTEGER DEFAULT (0), min2 INTEGER DEFAULT (0), min3 INTEGER DEFAULT (0), min4 INTEGER DEFAULT (0));
INSERT INTO jobs(sort, id, branch, name, description, link, link2, min1, min2) VALUES
(1, 101, 'usn', 'Contact Recruiter', 'Ask a recruiter about the jobs not listed here.', '', '', 0, 0),
(2, 102, 'usn', 'PN – Open Contract', 'Enlist without a set job; one is picked during training.', '', '', 0, 0),
-- single mask: GS+MK+VE >= 156; no second link
(3, 103, 'usn', 'Hospital Corpsman', 'Cares for sick and injured sailors.', 'https://example.com/usn/hm', NULL, 265, 156),
-- bit 11, AND: AR+VE >= 100 and MK+EI >= 105
(4, 104, 'usn', 'Electronics Technician', 'Maintains radar and communication systems.', 'https://example.com/usn/et', 'https://example.com/usn/et2', 100610, 26980),
-- plain OR: AR+AS+MC >= 150 or AR+VE >= 103
(5, 105, 'usn', 'Machinist''s Mate', 'Runs a ship''s engines and machinery.', '', '', 1056866, 26518),
(6, 201, 'usaf', 'Contact Recruiter', 'Ask a recruiter about the jobs not listed here.', '', '', 0, 0),
(7, 202, 'usaf', 'Aircraft Armament Systems', 'Loads and maintains aircraft weapons.', 'https://example.com/usaf/armament', '', 1, 60),
(8, 203, 'usaf', 'Cyber Systems Operations', 'Runs the Air Force''s networks.', '', '', 8, 70),
(9, 301, 'cg', 'Boatswain''s Mate', 'Handles boats, lines and deck work.', 'https://example.com/cg/bm', '', 66, 100),
(10, 302, 'cg', 'Electrician''s Mate', 'Keeps a cutter''s power running.', '', '', 15, 200),
(11, 401, 'army', 'Infantryman', 'Fights on foot.', 'https://example.com/army/infantry', '', 4, 87),
-- bit 11, AND: GT >= 110 and ST >= 112
(12, 402, 'army', 'Cyber Operations Specialist', 'Defends the Army''s networks.', '', '', 2099201, 28782),
(13, 501, 'marines', 'Rifleman', 'The core of every Marine unit.', '', '', 2, 80),
-- plain OR: GT >= 100 or CL >= 100
(14, 502, 'marines', 'Data Systems', 'Runs computer systems.', 'https://example.com/marines/data', '', 32770, 25700),
(15, 601, 'ng', 'Infantryman', 'Fights on foot, part time.', '', '', 4, 87),
(16, 602, 'ng', 'Military Police', 'Keeps order on post, part time.', '', '', 512, 91);
