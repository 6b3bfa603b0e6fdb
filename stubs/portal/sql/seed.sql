-- Stand-in for the school portal, for local runs and tests: the rows every start begins with.
-- Later issues add their own rows here.

-- One institution: up to 5 student profiles on a device, 100 MB of upload space, none used.
INSERT INTO instituicao (id_instituicao, codigo, titulo, maximo_aluno, espaco_limite, espaco_usado)
VALUES (1, 'EXEMPLO', 'Instituição Exemplo', 5, 104857600, 0);

-- Its administrator, to whom a student's request to revoke the use of their data goes.
INSERT INTO professor (id_autor, id_instituicao, codigo) VALUES (1, 1, 'super');

-- Two students. Passwords: aluno1 / senha1 (LGPD consent given), aluno2 / senha2 (not given);
-- senha is SHA-1 hex of the password.
INSERT INTO aluno (id_aluno, id_instituicao, codigo, nome, senha, confirmou_lpgd, ip_lgpd, data_lgpd)
VALUES (1, 1, 'aluno1', 'Ana Souza', 'adddc25f41289bb0e9da98742a94a861560c1c37', 1, '127.0.0.1',
        TIMESTAMP '2024-02-01 09:30:00');
INSERT INTO aluno (id_aluno, id_instituicao, codigo, nome, senha, confirmou_lpgd)
VALUES (2, 1, 'aluno2', 'Bruno Lima', 'c97090a0f04b4a9439c6f8ed2b8a27969248823b', 0);

-- The app version the portal expects (the app is version 62).
INSERT INTO versao (origem, versao) VALUES ('classnetofflinelib', 62);
