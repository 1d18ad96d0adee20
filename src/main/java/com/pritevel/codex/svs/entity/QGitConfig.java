/*
 * Exposes GitConfig as Querydsl paths for repository location, branch, artifact, authentication
 * settings and storage options. Audit fields and id come from the QAbstractDomainEntity view in
 * _super instead of being created here. The static gitConfig root is the default alias, and the
 * constructors re-root the same paths by variable name, existing path or metadata.
 */
package com.pritevel.codex.svs.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QGitConfig is a Querydsl query type for GitConfig
 */
public class QGitConfig extends EntityPathBase<GitConfig> {

    private static final long serialVersionUID = 1149875000L;

    public static final QGitConfig gitConfig = new QGitConfig("gitConfig");

    /**
     * createdBy, createdDate, id, lastModifiedBy and lastModifiedDate are the same path objects
     * read from _super, so this field must stay declared above them or they would read a null
     * reference during initialisation.
     */
    public final QAbstractDomainEntity _super = new QAbstractDomainEntity(this);

    public final StringPath artifactName = createString("artifactName");

    /**
     * authMode, store and visibility are enum paths, so filters take constants of AuthMode, Store
     * or Visibility, not strings.
     */
    public final EnumPath<com.pritevel.nbx.intg.jgit.enums.AuthMode> authMode = createEnum("authMode", com.pritevel.nbx.intg.jgit.enums.AuthMode.class);

    public final StringPath branch = createString("branch");

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath downloadUri = createString("downloadUri");

    public final StringPath filePath = createString("filePath");

    public final StringPath host = createString("host");

    //inherited
    public final StringPath id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    /**
     * password, privateKey and token are ordinary string paths; selecting gitConfig itself returns
     * them with every other property, while a projection of chosen paths leaves them out.
     */
    public final StringPath password = createString("password");

    /**
     * port is an Integer path, so port.eq(22) compares numbers.
     */
    public final NumberPath<Integer> port = createNumber("port", Integer.class);

    public final StringPath privateKey = createString("privateKey");

    public final StringPath privateKeyPath = createString("privateKeyPath");

    public final StringPath publicKey = createString("publicKey");

    public final StringPath repositoryName = createString("repositoryName");

    public final EnumPath<com.pritevel.nbx.intg.jgit.enums.Store> store = createEnum("store", com.pritevel.nbx.intg.jgit.enums.Store.class);

    /**
     * taskId is a string path here, while QFileCoverage and QFileDuplicate use Integer taskId, so
     * comparing across them needs a conversion such as stringValue() on the numeric side.
     */
    public final StringPath taskId = createString("taskId");

    public final StringPath tenantId = createString("tenantId");

    public final StringPath token = createString("token");

    public final StringPath url = createString("url");

    public final StringPath username = createString("username");

    public final EnumPath<com.pritevel.nbx.intg.jgit.enums.Visibility> visibility = createEnum("visibility", com.pritevel.nbx.intg.jgit.enums.Visibility.class);

    public QGitConfig(String variable) {
        super(GitConfig.class, PathMetadataFactory.forVariable(variable));
    }

    public QGitConfig(Path<? extends GitConfig> path) {
        super(path.getType(), path.getMetadata());
    }

    public QGitConfig(PathMetadata metadata) {
        super(GitConfig.class, metadata);
    }

}
